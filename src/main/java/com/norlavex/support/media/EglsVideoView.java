/*
 * A SurfaceView that plays one video with a single MediaPlayer and reports each state change to an
 * OnVideoPlayListener. start prepares the video asynchronously, and playback begins in the
 * prepared listener. That listener also stores the video size so onMeasure can fit the view.
 * pause, resume and stop act only once the player is prepared. The surface callbacks attach and
 * detach the player's display as the surface comes and goes, and release frees the player so the
 * next start builds a new one.
 */
package com.norlavex.support.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.LogUtil;

import java.io.IOException;

/**
 * Plays one video through Android's MediaPlayer and reports Constants.STATUS_VIDEO_*: 0 prepared,
 * 1 started, 2 paused, 3 resumed, 4 stopped, 5 completed, -1 released.
 */
public class EglsVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mMediaPlayer;
    private OnVideoPlayListener mOnVideoPlayListener;
    private Uri mUri;
    /**
     * True from onPrepared until stop or release; the controls check it because MediaPlayer throws
     * when started before it is prepared.
     */
    private boolean isPrepared = false;
    private boolean isEnableStretch = false;
    /**
     * Zero until the video is prepared; onMeasure then keeps the default size and skips the aspect
     * fit.
     */
    private int videoWidth;
    private int videoHeight;

    public EglsVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
    }

    /**
     * With stretch the video fills the view; otherwise it keeps its aspect ratio.
     */
    public void setEnableStretch(boolean enableStretch) {
        isEnableStretch = enableStretch;
        requestLayout();
    }

    public boolean isVideoPrepared() {
        return isPrepared;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying();
    }

    public void setVideoUri(Uri uri) {
        mUri = uri;
    }

    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
    }

    private void notifyStatus(int status) {
        if (mOnVideoPlayListener != null) {
            mOnVideoPlayListener.onStatus(status);
        }
    }

    /**
     * Prepares the video first when needed; playback starts once it is prepared.
     */
    public void start() {
        // Once prepared, start only calls the player's start again and reports status 1, without
        // preparing again.
        if (isPrepared) {
            mMediaPlayer.start();
            notifyStatus(1);
            return;
        }
        if (mUri == null) {
            return;
        }
        // The player and its listeners are built once and then reused; release nulls the player so
        // the next start builds a fresh one.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    requestLayout();
                    notifyStatus(0);
                    mp.start();
                    notifyStatus(1);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyStatus(5);
                }
            });
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(getHolder());
            }
        }
        try {
            // reset returns the player to idle, which setDataSource requires, including when start
            // is called again after stop.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(getContext(), mUri);
            // Returns at once; onPrepared then starts playback and reports status 0 followed by 1.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.error("EglsVideoView -> start():" + e);
        } catch (IllegalStateException e) {
            LogUtil.error("EglsVideoView -> start():" + e);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            notifyStatus(2);
        }
    }

    public void resume() {
        // isPrepared alone guards the player here, because release sets it to false whenever it
        // nulls the player.
        if (isPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            notifyStatus(3);
        }
    }

    public void stop() {
        if (isPrepared) {
            mMediaPlayer.stop();
            // After stop the player must be prepared again, so the next start goes through reset
            // and prepareAsync.
            isPrepared = false;
            notifyStatus(4);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
        // Status -1 is reported even when there was no player to release.
        notifyStatus(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an UNSPECIFIED spec; otherwise it takes the
        // size the parent offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (!isEnableStretch && videoWidth > 0 && videoHeight > 0) {
            // Compares the aspect ratios by cross-multiplying so the math stays in integers.
            // Example: a 1920x1080 video in a 1080x1920 view gives 1920*1920 > 1080*1080, so the
            // height becomes 1080*1080/1920 = 607 and the width stays 1080.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Detaching stops the player from drawing to a surface that is gone; playback itself
            // is not paused.
            mMediaPlayer.setDisplay(null);
        }
    }
}
