/*
 * Composes a video screen as a ViewGroup with three children: an EglsVideoView, a centred play or
 * pause image, and a transparent skip button at the top right. Status codes from the video view go
 * first to the external listener and then set the centre image; a skip tap is reported to the
 * listener as status -2. onMeasure stores the size given by the parent and reports it multiplied
 * by scaleW and scaleH, and onLayout places the children inside that scaled area. Playback calls
 * are passed to the video view; after release() the guarded ones do nothing.
 */
package com.norlavex.support.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norlavex.support.R;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.LogUtil;

public class EglsVideoPlayer extends ViewGroup implements View.OnClickListener {
    private Context mContext;
    private EglsVideoView mEglsVideoView;
    private ImageView ivCenterController;
    private Button btnSkip;

    /**
     * The scale factors stay 1 unless the four-argument constructor sets them, and they multiply
     * the parent-given size in measure and layout.
     */
    private float scaleW = 1f;
    private float scaleH = 1f;
    private boolean isEnableStretch = false;
    /**
     * Centre image size from the 60dp resource, unscaled here; onLayout scales it by the smaller
     * scale factor.
     */
    private int ccWidth, ccHeight;
    /**
     * Skip button size, already multiplied by scaleW in init, so onLayout uses it as is.
     */
    private int btnSkipWidth, btnSkipHeight;
    /**
     * Raw size from the parent's measure specs, before scaling, stored for onLayout.
     */
    private int viewWitdh, viewHeight;

    private OnVideoPlayListener mOnVideoPlayListener;

    public EglsVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public EglsVideoPlayer(Context context, float scaleW, float scaleH, boolean isEnableStretch) {
        super(context);
        // The fields are assigned before init because init reads scaleW for the button and
        // isEnableStretch for the video view.
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.isEnableStretch = isEnableStretch;
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        mEglsVideoView = new EglsVideoView(mContext);
        mEglsVideoView.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onStatus(int status) {
                // The external listener is told first; the icon update below only covers codes -1
                // to 5.
                if (mOnVideoPlayListener != null)
                    mOnVideoPlayListener.onStatus(status);
                // Status 2 shows the pause icon, 4 and 5 the stop icon, and -1, 0, 1 and 3 the
                // play icon; any other code leaves the icon unchanged.
                switch (status) {
                    case -1:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;
                    case 0:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;
                    case 1:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;
                    case 2:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_pause);
                        break;
                    case 3:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;
                    case 4:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_stop);
                        break;
                    case 5:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_stop);
                        break;
                    default:
                        break;
                }
            }
        });
        mEglsVideoView.setEnableStretch(isEnableStretch);
        addView(mEglsVideoView);

        ivCenterController = new ImageView(mContext);
        ivCenterController.setBackgroundColor(Color.TRANSPARENT);
        ivCenterController.setScaleType(ImageView.ScaleType.FIT_XY);
        ivCenterController.setOnClickListener(this);
        ccWidth = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        ccHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        addView(ivCenterController);

        btnSkip = new Button(mContext);
        btnSkipWidth = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        btnSkipHeight = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        // This is ViewGroup.LayoutParams, inherited as a nested class, sized with the scaled
        // dimensions.
        LayoutParams lp = new LayoutParams(btnSkipWidth, btnSkipHeight);
        btnSkip.setLayoutParams(lp);
        btnSkip.setBackgroundColor(Color.TRANSPARENT);
        // Text size is in sp and is multiplied by scaleW, like the button size.
        btnSkip.setTextSize(12 * scaleW);
        btnSkip.setGravity(Gravity.CENTER);
        btnSkip.setTextColor(Color.WHITE);
        btnSkip.setText(mContext.getString(R.string.egls_support_dialog_text_5));
        btnSkip.setOnClickListener(this);
        addView(btnSkip);
    }

    @Override
    public void onClick(View v) {
        // A tap on the centre image starts an unprepared video; once the video is prepared, the
        // tap toggles between pause and resume depending on isPlaying.
        if (v.equals(ivCenterController)) {
            if (mEglsVideoView != null) {
                if (!mEglsVideoView.isVideoPrepared()) {
                    start();
                } else {
                    if (mEglsVideoView.isPlaying())
                        pause();
                    else
                        resume();
                }
            }
        } else if (v.equals(btnSkip)) {
            // The skip tap is reported only to the external listener, so it never reaches the icon
            // switch.
            if (mOnVideoPlayListener != null)
                mOnVideoPlayListener.onStatus(-2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.equals(mEglsVideoView)) {
                // The cast applies to the scaled gap before the integer halving. For example,
                // viewWitdh 1000, a child measured at 800 and scaleW 0.5 give left = (int)(200 *
                // 0.5) / 2 = 50 and right = 400 + 50 = 450.
                int left = (int) ((viewWitdh - child.getMeasuredWidth()) * scaleW) / 2;
                int top = (int) ((viewHeight - child.getMeasuredHeight()) * scaleH) / 2;
                int right = (int) (child.getMeasuredWidth() * scaleW) + left;
                int bottom = (int) (child.getMeasuredHeight() * scaleH) + top;
                LogUtil.error("mEglsVideoView left = " + left);
                LogUtil.error("mEglsVideoView top = " + top);
                LogUtil.error("mEglsVideoView right = " + right);
                LogUtil.error("mEglsVideoView bottom = " + bottom);
                child.layout(left, top, right, bottom);
            } else if (child.equals(ivCenterController)) {
                // The smaller of the two factors scales both sides of the centre image, so it
                // stays square.
                float scaleFlg = 0;
                if (scaleW > scaleH)
                    scaleFlg = scaleH;
                else if (scaleW <= scaleH)
                    scaleFlg = scaleW;

                // The image is centred in the scaled area. With viewWitdh 1000, scaleW 1, ccWidth
                // 180 and scaleFlg 1, left = 500 - 90 = 410 and right = 590.
                int left = (int) (viewWitdh * scaleW) / 2 - ((int) (ccWidth * scaleFlg)) / 2;
                int top = (int) (viewHeight * scaleH) / 2 - ((int) (ccHeight * scaleFlg)) / 2;
                int right = (int) (ccWidth * scaleFlg) + left;
                int bottom = (int) (ccHeight * scaleFlg) + top;
                child.layout(left, top, right, bottom);
            } else if (child.equals(btnSkip)) {
                // The button is pinned to the top right corner of the scaled width, with the size
                // computed in init.
                int left = (int) (viewWitdh * scaleW - btnSkipWidth);
                int top = 0;
                int right = (int) (viewWitdh * scaleW);
                int bottom = btnSkipHeight;
                LogUtil.error("btnSkip left = " + left);
                LogUtil.error("btnSkip top = " + top);
                LogUtil.error("btnSkip right = " + right);
                LogUtil.error("btnSkip bottom = " + bottom);
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWitdh = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        LogUtil.error("viewWitdh = " + viewWitdh);
        LogUtil.error("viewHeight = " + viewHeight);

        // The reported size is the scaled one; for example, 1080 x 1920 at scales 0.5 and 0.5
        // gives 540 x 960.
        setMeasuredDimension((int) (viewWitdh * scaleW), (int) (viewHeight * scaleH));

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured with the parent's unscaled specs; onLayout applies the scale
            // to the video view's measured size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void start() {
        if (mEglsVideoView != null) {
            mEglsVideoView.start();
            // The play icon is set at once; later status callbacks from the video view change it.
            ivCenterController.setImageResource(R.drawable.egls_support_media_play);
        }
    }

    public void pause() {
        // Pause is only sent while playing, so calling it on a paused or stopped video does
        // nothing.
        if (mEglsVideoView != null && mEglsVideoView.isPlaying())
            mEglsVideoView.pause();
    }

    public void resume() {
        if (mEglsVideoView != null)
            mEglsVideoView.resume();
    }

    public void stop() {
        if (mEglsVideoView != null)
            mEglsVideoView.stop();
    }

    public void release() {
        if (mEglsVideoView != null) {
            mEglsVideoView.release();
            // Clearing the reference makes later start, pause, resume, stop and release calls
            // no-ops.
            mEglsVideoView = null;
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCenterControllerVisibility(int visibility) {
        ivCenterController.setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        btnSkip.setVisibility(visibility);
    }

    public void setVideoUri(Uri uri) {
        mEglsVideoView.setVideoUri(uri);
    }

    public void setVideoPath(String path) {
        mEglsVideoView.setVideoPath(path);
    }

    /**
     * The listener receives every status the video view reports, plus -2 for a skip tap; null
     * turns the forwarding off.
     */
    public void setOnVideoPlayListener(OnVideoPlayListener mOnVideoPlayListener) {
        this.mOnVideoPlayListener = mOnVideoPlayListener;
    }
}
