/*
 * Drives the account sign-in screen. initData uses the saved account, the publishment region and
 * the agreement flags to decide between two paths: handing off to the rules screen, or pushing the
 * first page onto pageActionStack. initViews inflates the region's layout and routes every click
 * to onClick, and changeUI shows the one panel whose Action.Page ordinal is on top of the stack.
 * Clicks either push pages, or fill mAGPPlayer with an account-type code and call
 * PlatformManager.handleLogin. Results come back through handleResultFromPlatform, which redraws,
 * toasts a message or calls closeSelf. In the one-click, API and auto-login modes, onCreate starts
 * a login at once and changeUI keeps every panel hidden.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.adapter.AccountListAdapter;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.BannerManager;
import com.norlavex.platform.components.LoginSettings;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.database.AccountDatabase;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Registers itself as the click listener of every clickable widget, and onClick tells them apart
 * by comparing the clicked view with each field. A view that matches none of them does nothing.
 */
public class AGPSignInActivity extends AGPBaseActivity implements View.OnClickListener {

    private ConstraintLayout clSignInFrame;//登录整体板

    private ImageButton ibSignInClose; // 关闭按钮
    private ImageView ivSignInConfirm; // 登录按钮
    private ImageView ivSignInGuest; // 游客图标

    private TextView tvSignInConfirm; // 登录按钮文字
    private Button btnSignInChannel; // 渠道登录
    private TextView tvSignInHyphen1; // 下划线1
    private Button btnSignInRegister; // 注册账号按钮
    private TextView tvSignInHyphen2; // 下划线2
    private Button btnSignInForget; // 找回密码按钮
    private Button btnSignInGoogle; // Google登录
    private Button btnSignInFacebook; // Facebook登录
    private TextView tvSignInTip; // 提示小文字
    private ImageButton ibSignInGuest; // 游客登录按钮
    private ImageButton ibSignInEgls; // EGLS登录按钮
    private ImageButton ibSignInWeChat; // 切换WeChat登录按钮
    private ImageButton ibSignInQQ; // 切换QQ登录按钮
    private ImageButton ibSignInGoogle; // Google大图标
    private ImageButton ibSignInFacebook; // Facebook大图标
    private ImageButton ibSignInCR; // CR大图标
    private ListView lvSignInList; // 选择切换账号列表
    private Button btnSignInAdd; // 添加账号按钮
    private ImageView ivSignInAdd; // 添加账号按钮图标
    private ImageView ivSignInInput1; // 输入框1的图标，根据输入进行切换
    private EditText etSignInInput1; // 输入框1（邮箱或手机号）
    private EglsAutoScaleMinSizeTextView asmstvSignInGetVerifyCode; // 获取验证码按钮
    private ImageView ivSignInInput2; // 输入框2的图标，根据输入进行切换
    private EditText etSignInInput2; // 输入框2（验证码）
    private ImageView ivSignInInput3; // 输入框3的图标（密码）
    private EditText etSignInInput3; // 输入框3（密码）
    private LinearLayout llSignInAgreement; // 协议登录板
    private ImageButton ibSignInCheck; // 勾选
    private TextView tvSignInAgreement2; // 协议的文本2
    private ImageView ivSignInHead; // 玩家头像
    private TextView tvSignInNickName; // 玩家昵称

    // 韩文区新增
    private Button btnSignInGuestKR; // 游客登录
    private ImageView ivSignInLineKR; // 韩文分分割线
    private TextView tvSignInWarningKR; // 未登录警告

    private ImageView ivSignInLineLeft;//左分割线
    private ImageView ivSignInLineRight;//右分割线
    private TextView tvSignInOR;//"OR"字样

    /**
     * changeUI hides this root when a login starts without user input, so no panel is drawn while
     * PlatformManager works on it.
     */
    private LinearLayout llSigninRoot; // 功能根节点，控制所有显示

    /**
     * Holds Action.Page ordinals, and the top entry is the page on screen. initData leaves exactly
     * one entry here (SIGN_IN_BASE or SIGN_IN_PLAYER_INFO), or none when it hands off to the rules
     * screen. onPressCross treats size 1 as the first page and cancels; deeper entries are popped
     * one at a time.
     */
    private Stack<Integer> pageActionStack = new Stack<>(); // 记录页面action栈
    /**
     * Filled only in initData, and only for a non-KR build with a saved account and at least one
     * stored row; otherwise it stays null. A null list makes the EGLS icon open the account-entry
     * page instead of the list, and makes setSignInUI4PlayerList do nothing.
     */
    private ArrayList<AccountInfo> eglsAgpPlayerList = null; // EGLS玩家列表
    /**
     * The account passed to handleLogin. Most paths set only its type code before the call, the
     * EGLS page also sets account and password, and the list and register paths replace the
     * object. Codes match getLoginRequestAction: "0" guest, "1" account login, "2" Google, "3"
     * Facebook, "4" WeChat, "5" QQ, "6" CR.
     */
    private AccountInfo mAGPPlayer = null;
    private Intent checkRulesIntent = null; // 检查规约Intent
    /**
     * Set by setPasswordChanged or by an AUTHENTICATION_FAIL result. While true, changeUI always
     * shows the root, and the EGLS page pre-fills the current account; closeSelf clears it.
     */
    private boolean isPasswordChanged = false; // 密码管理状态
    /**
     * Starts true and is put back to true whenever setSignInUI4RegisterVerify runs. changeUI calls
     * that method on every redraw, shown or hidden. While this is false, the register confirm only
     * toasts a prompt.
     */
    private boolean isAgreementChecked = true; // 协议勾选状态
    /**
     * True only when initData has started the rules screen and finished this activity. Then
     * initViews inflates nothing, changeUI draws nothing, and onCreate starts no login and sends
     * no tracking event.
     */
    private boolean isNeedCheckRules = true; // 是否需要检查规约
    private VerifyViewCDT mVerifyViewCDT = null; // 验证码倒计时控制
    //----------------------------------------------------------------------------------------------
    @Override
    protected void initData() {

        // With 1000 ms ticks the label counts whole seconds; a setting of 60, for example, gives
        // 60000 ms and a label starting near 59. The timer is created before any branch can
        // return, so it exists on every path that reaches closeSelf or the result handler.
        mVerifyViewCDT = new VerifyViewCDT(LoginSettings.verifyCodeCountdownSeconds * 1000, 1000); // 验证码倒计时
        // An empty account whose type code is filled in later, by onCreate or onClick, just before
        // it goes to handleLogin.
        mAGPPlayer = new AccountInfo();

        // 有存储玩家时才判断
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            // A saved account skips the agreement check entirely. Non-KR builds then open on the
            // saved player's info page, while KR builds fall through to the base page.
            isNeedCheckRules = false;
            if (!EglsBase.isKRPublishment()) {
                // The player-info page becomes the only stack entry, and the return below keeps
                // SIGN_IN_BASE from being pushed on top of it.
                pageActionStack.push(Action.Page.SIGN_IN_PLAYER_INFO.ordinal());

                // 请求数据库数据，获取玩家列表
                AccountDatabase mAGPPlayerDatabase = new AccountDatabase(EglsBase.gameActivity);
                // Each stored row becomes an AccountInfo for the switch-account list, with extra_3
                // read as the nickname and extra_4 as the channel extra. User account and password
                // are set with false as the second argument, unlike the true used for typed input
                // in onClick.
                Cursor cursor = mAGPPlayerDatabase.queryAccounts();
                // A null or empty cursor leaves eglsAgpPlayerList null rather than an empty list,
                // and later code checks for that null.
                if (cursor != null && cursor.moveToFirst()) {
                    eglsAgpPlayerList = new ArrayList<>();
                    do {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setAccountType(cursor.getString(cursor.getColumnIndex("account_type")));
                        accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex("login_type")));
                        accountInfo.setUserAccount(cursor.getString(cursor.getColumnIndex("user_account")), false);
                        accountInfo.setEglsAccount(cursor.getString(cursor.getColumnIndex("egls_account")));
                        accountInfo.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")), false);
                        accountInfo.setEglsUid(cursor.getString(cursor.getColumnIndex("egls_uid")));
                        accountInfo.setChannelUid(cursor.getString(cursor.getColumnIndex("channel_uid")));
                        accountInfo.setEglsToken(cursor.getString(cursor.getColumnIndex("egls_token")));
                        accountInfo.setChannelToken(cursor.getString(cursor.getColumnIndex("channel_token")));
                        accountInfo.setNickname(cursor.getString(cursor.getColumnIndex("extra_3")));
                        accountInfo.setChannelExt(cursor.getString(cursor.getColumnIndex("extra_4")));

                        eglsAgpPlayerList.add(accountInfo);
                    } while (cursor.moveToNext());
                }
                // Closed whether or not any row was read, including when moveToFirst found no
                // rows.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // 韩文版进入登录首页
        } else if (EglsBase.isKRPublishment()) {
            // 韩文版（如果协议没有同意就不需要显示登录首页）
            if (LoginSettings.termsAgreed && LoginSettings.privacyPolicyAgreed) {
                // KR builds need both the terms and the privacy policy agreed; if either is
                // missing, the rules screen is opened instead.
                isNeedCheckRules = false;
            } else {
                isNeedCheckRules = true;
                // The rules screen takes over, and for an API login the caller's accountType extra
                // is copied onto its intent. This activity then finishes without pushing any page,
                // so the stack stays empty.
                checkRulesIntent = new Intent(this, AGPCheckRulesActivity.class);
                if (LoginSettings.isLoginByApi()) {
                    // 登录接口调用
                    String accountType = getIntent().getStringExtra("accountType");
                    checkRulesIntent.putExtra("accountType", accountType);
                }
                startActivity(checkRulesIntent);
                finish();
                return;
            }
        } else {
            // 非韩文版
            if (LoginSettings.termsAgreed) {
                // Builds other than KR check only the terms flag before showing the base page.
                isNeedCheckRules = false;
            } else {
                isNeedCheckRules = true;
                checkRulesIntent = new Intent(this, AGPCheckRulesActivity.class);
                if (LoginSettings.isLoginByApi()) {
                    // 登录接口调用
                    String accountType = getIntent().getStringExtra("accountType");
                    checkRulesIntent.putExtra("accountType", accountType);
                }
                startActivity(checkRulesIntent);
                finish();
                return;
            }
        }

        // Reached when no account is saved and the agreement check passed, or for a KR build with
        // a saved account.
        pageActionStack.push(Action.Page.SIGN_IN_BASE.ordinal());
    }

    @Override
    protected void initViews() {
        // Nothing is inflated when the rules screen took over, so every view field stays null;
        // changeUI has the same guard.
        if (!isNeedCheckRules) {
            BannerManager.getInstance().closeSplash(); // 关闭闪屏

            // CN builds get their own layout. Each layout must contain every id looked up below
            // that gets a listener or is changed later, because the results are used without null
            // checks.
            setContentView(EglsBase.isCNPublishment() ? R.layout.egls_agp_signin_cn_layout : R.layout.egls_agp_signin_layout);

            llSigninRoot = (LinearLayout) findViewById(R.id.ll_signin_root);
            clSignInFrame= (ConstraintLayout) findViewById(R.id.cl_signin_frame);

            ibSignInClose = (ImageButton) findViewById(R.id.ib_signin_close);
            ibSignInClose.setOnClickListener(this);

            ivSignInConfirm = (ImageView) findViewById(R.id.iv_signin_confirm);
            ivSignInConfirm.setOnClickListener(this);

            ivSignInGuest = (ImageView) findViewById(R.id.iv_signin_guest);

            tvSignInConfirm = (TextView) findViewById(R.id.tv_signin_confirm);

            btnSignInChannel = (Button) findViewById(R.id.btn_signin_channel);
            btnSignInChannel.setOnClickListener(this);

            tvSignInHyphen1 = (TextView) findViewById(R.id.tv_signin_hyphen1);

            btnSignInRegister = (Button) findViewById(R.id.btn_signin_register);
            btnSignInRegister.setOnClickListener(this);

            tvSignInHyphen2 = (TextView) findViewById(R.id.tv_signin_hyphen2);

            btnSignInForget = (Button) findViewById(R.id.btn_signin_forget);
            btnSignInForget.setOnClickListener(this);

            btnSignInGoogle = (Button) findViewById(R.id.btn_signin_google);
            btnSignInGoogle.setOnClickListener(this);

            btnSignInFacebook = (Button) findViewById(R.id.btn_signin_facebook);
            btnSignInFacebook.setOnClickListener(this);

            tvSignInTip = (TextView) findViewById(R.id.tv_signin_tip);

            ibSignInGuest = (ImageButton) findViewById(R.id.ib_signin_guest);
            ibSignInGuest.setOnClickListener(this);

            ibSignInEgls = (ImageButton) findViewById(R.id.ib_signin_egls);
            ibSignInEgls.setOnClickListener(this);

            ibSignInGoogle = (ImageButton) findViewById(R.id.ib_signin_google);
            ibSignInGoogle.setOnClickListener(this);

            ibSignInFacebook = (ImageButton) findViewById(R.id.ib_signin_facebook);
            ibSignInFacebook.setOnClickListener(this);

            ibSignInCR = (ImageButton) findViewById(R.id.ib_signin_cr);
            ibSignInCR.setOnClickListener(this);


            lvSignInList = (ListView) findViewById(R.id.lv_signin_list);

            btnSignInAdd = (Button) findViewById(R.id.btn_signin_add);
            btnSignInAdd.setOnClickListener(this);
            ivSignInAdd = (ImageView) findViewById(R.id.iv_signin_add);

            ivSignInInput1 = (ImageView) findViewById(R.id.iv_signin_input1);
            etSignInInput1 = (EditText) findViewById(R.id.et_signin_input1);

            // 输入框邮箱或电话切换
            if (EglsBase.isCNPublishment()) {
                // Only CN builds, which accept both a phone number or an email in this field, swap
                // icons as the user types. A phone number sets one pair of icons on rows 1 and 2,
                // and an email another pair. Any other text changes only row 1's icon and leaves
                // row 2's as last set.
                etSignInInput1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // ivSignInInput2 is looked up only after this listener is attached, which
                        // is why it is checked for null here.
                        if (s != null && ivSignInInput2 != null) {
                            if (FormatUtil.isPhoneNumber(s.toString())) {
                                ivSignInInput1.setImageResource(R.drawable.kr_117_1);
                                ivSignInInput2.setImageResource(R.drawable.kr_112_1);
                            } else if (FormatUtil.isEmail(s.toString())) {
                                ivSignInInput1.setImageResource(R.drawable.kr_114_1);
                                ivSignInInput2.setImageResource(R.drawable.kr_118_1);
                            } else {
                                ivSignInInput1.setImageResource(R.drawable.kr_115_1);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            ivSignInInput2 = (ImageView) findViewById(R.id.iv_signin_input2);
            etSignInInput2 = (EditText) findViewById(R.id.et_signin_input2);
            asmstvSignInGetVerifyCode = (EglsAutoScaleMinSizeTextView) findViewById(R.id.asmstv_signin_getverifycode);
            asmstvSignInGetVerifyCode.setOnClickListener(this);

            ivSignInInput3 = (ImageView) findViewById(R.id.iv_signin_input3);
            etSignInInput3 = (EditText) findViewById(R.id.et_signin_input3);

            llSignInAgreement = (LinearLayout) findViewById(R.id.ll_signin_agreement);
            ibSignInCheck = (ImageButton) findViewById(R.id.ib_signin_check);
            ibSignInCheck.setOnClickListener(this);
            tvSignInAgreement2 = (TextView) findViewById(R.id.tv_signin_agreement2);
            tvSignInAgreement2.setOnClickListener(this);

            ivSignInHead = (ImageView) findViewById(R.id.iv_signin_head);
            tvSignInNickName = (TextView) findViewById(R.id.tv_signin_nickname);

            ibSignInWeChat = (ImageButton) findViewById(R.id.ib_signin_wechat);
            ibSignInWeChat.setOnClickListener(this);

            ibSignInQQ = (ImageButton) findViewById(R.id.ib_signin_qq);
            ibSignInQQ.setOnClickListener(this);


            ivSignInLineLeft = (ImageView) findViewById(R.id.iv_signin_line_left);
            ivSignInLineRight = (ImageView) findViewById(R.id.iv_signin_line_right);
            tvSignInOR = (TextView) findViewById(R.id.tv_signin_or);
            // 韩文特殊显示
            btnSignInGuestKR = (Button) findViewById(R.id.btn_signin_guest_kr);
            // The KR-only widgets are looked up and wired in every build, so both layouts need
            // these ids; only the KR branch of setSignInUI4Base ever shows them.
            btnSignInGuestKR.setOnClickListener(this);

            ivSignInLineKR = (ImageView) findViewById(R.id.iv_signin_line_kr);
            tvSignInWarningKR = (TextView) findViewById(R.id.tv_signin_warning_kr);

        }
    }

    /**
     * Returns the ordinal of the page on screen. After a hand-off to the rules screen the stack is
     * empty, and Stack.peek throws EmptyStackException.
     */
    public int getAction() {
        return pageActionStack.peek();
    }

    /**
     * Maps mAGPPlayer's account-type code to its Action.Request ordinal; for example, "5" gives
     * LOGIN_THIRD_QQ and "6" gives LOGIN_THIRD_CR. Any code outside "0" to "6" yields 0. The type
     * must be non-null because equals is called on it.
     */
    public int getLoginRequestAction() {
        String accountType = mAGPPlayer.getAccountType();
        if (accountType.equals("0")) {
            return Action.Request.LOGIN_QUICK.ordinal();
        } else if (accountType.equals("1")) {
            return Action.Request.LOGIN.ordinal();
        } else if (accountType.equals("2")) {
            return Action.Request.LOGIN_THIRD_GOOGLE.ordinal();
        } else if (accountType.equals("3")) {
            return Action.Request.LOGIN_THIRD_FACEBOOK.ordinal();
        } else if (accountType.equals("4")) {
            return Action.Request.LOGIN_THIRD_WE_CHAT.ordinal();
        } else if (accountType.equals("5")) {
            return Action.Request.LOGIN_THIRD_QQ.ordinal();
        }
        else if (accountType.equals("6")) {
            return Action.Request.LOGIN_THIRD_CR.ordinal();
        }
        return 0;
    }

    /**
     * 切换页面时，根据上一级的action，执行逻辑</br>
     * v = null时     调用自内部</br>
     * v != null时    调用自用户操作
     *
     * @param v 调用View
     */
    @Override
    protected void changeUI(View v) {
        // Switching accounts or re-entering a changed password always shows the screen. Otherwise
        // the automatic modes (one-click, API, or auto-login with a saved account) hide the root
        // and draw nothing; these are the cases in which onCreate starts a login by itself.
        if (!isNeedCheckRules) {
            if (LoginSettings.isSwitchAccount() || isPasswordChanged) {
                llSigninRoot.setVisibility(View.VISIBLE);
            } else {
                if (LoginSettings.isOneClickLogin()
                        || LoginSettings.isLoginByApi()
                        || (LoginSettings.isAutoLogin() && PlatformManager.getInstance().getSavedAccount() != null)) {
                    llSigninRoot.setVisibility(View.GONE);
                    return;
                }
            }

            // Each branch hides the other six panels before showing its own. Panels share widgets
            // such as ivSignInConfirm, tvSignInConfirm, btnSignInChannel and the input rows, so
            // the visible panel must be set last, or a later GONE call would hide part of it.
            // Hiding also resets state: the EGLS, register and register-verify panels clear their
            // fields. An ordinal matching no branch draws nothing.
            if (pageActionStack.size() > 0) {
                if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Base(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Egls(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterVerify(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_INFO.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal()) {
                    // For example, with SIGN_IN_PLAYER_INFO on top, the Egls and RegisterInfo
                    // calls first hide ivSignInConfirm. PlayerInfo(VISIBLE) then runs last, shows
                    // it again and relabels tvSignInConfirm.
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4PlayerInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_CHANNEL_SELECT.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4ChannelSelect(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_LIST.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.VISIBLE);
                }
            }
        }
    }

    // 登录基础板
    private void setSignInUI4Base(int visibility) {
        // 韩文发行版UI的显示
        if (EglsBase.isKRPublishment()) {

            // In KR builds, the Google and Facebook buttons are touched only when enabled, so a
            // disabled one keeps the visibility set in the layout. The KR guest button becomes
            // INVISIBLE rather than GONE when guest login is off, so it keeps its space in the
            // layout.
            if (LoginSettings.googleLoginEnabled) {
                btnSignInGoogle.setVisibility(visibility);
            }
            if (LoginSettings.facebookLoginEnabled) {
                btnSignInFacebook.setVisibility(visibility);
            }
            if (LoginSettings.guestLoginEnabled) {
                btnSignInGuestKR.setVisibility(visibility);
            } else {
                btnSignInGuestKR.setVisibility(View.INVISIBLE);
            }
            ivSignInLineKR.setVisibility(visibility);
            tvSignInWarningKR.setVisibility(visibility);

            // 隐藏部分UI
            btnSignInChannel.setVisibility(View.GONE);
            // KR builds remove the account-entry links whatever visibility is passed, so these
            // links appear only when another panel shows them.
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);

        } else if (EglsBase.isCNPublishment()) {
            // 国内发行版UI的显示
            tvSignInTip.setVisibility(visibility);

            // The CN base page shows the tip, the EGLS icon, and WeChat and QQ when those are
            // enabled, with the OR separators between them.
            ibSignInEgls.setVisibility(visibility);

            if (LoginSettings.weChatLoginEnabled) {
                ibSignInWeChat.setVisibility(visibility);
            }

            if (LoginSettings.qqLoginEnabled) {
                ibSignInQQ.setVisibility(visibility);
            }

            ivSignInLineLeft.setVisibility(visibility);
            ivSignInLineRight.setVisibility(visibility);
            tvSignInOR.setVisibility(visibility);

            // In both this branch and the default one, the confirm label gets this text and is set
            // VISIBLE whatever visibility is passed; only its image follows the argument.
            ivSignInConfirm.setVisibility(visibility);
            tvSignInConfirm.setText(R.string.egls_agp_index_text_1);
            ivSignInGuest.setVisibility(visibility);
            tvSignInConfirm.setVisibility(View.VISIBLE);

            // 隐藏部分UI
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        } else {
            // Default builds show Google and Facebook when enabled, the guest confirm, and the
            // channel button relabelled as index_text_2. On this page, onClick turns that button
            // into a push of SIGN_IN_EGLS.
            if (LoginSettings.googleLoginEnabled) {
                btnSignInGoogle.setVisibility(visibility);
            }
            if (LoginSettings.facebookLoginEnabled) {
                btnSignInFacebook.setVisibility(visibility);
            }

            ivSignInConfirm.setVisibility(visibility);
            tvSignInConfirm.setText(R.string.egls_agp_index_text_1);
            ivSignInGuest.setVisibility(visibility);
            tvSignInConfirm.setVisibility(View.VISIBLE);
            btnSignInChannel.setVisibility(visibility);
            btnSignInChannel.setText(getString(R.string.egls_agp_index_text_2));

            // With CR login on, the register button is relabelled, and on this page onClick makes
            // it a CR login (type "6") instead of opening registration. With CR off, the button is
            // removed.
            if (LoginSettings.crLoginEnabled) {
                tvSignInHyphen1.setVisibility(visibility);
                btnSignInRegister.setVisibility(visibility);
                btnSignInRegister.setText(getString(R.string.egls_agp_index_text_6)); // 换内容

            } else {
                btnSignInRegister.setVisibility(View.GONE);
            }

            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        }
    }

    // 渠道选择界面
    private void setSignInUI4ChannelSelect(int visibility) {
        // Drawn only when a saved account exists; otherwise no widget is touched. For a guest
        // saved account, the guest icon's visibility is left as it was.
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            tvSignInTip.setVisibility(visibility);

            // 游客账号时不显示游客登录按钮
            if (!PlatformManager.getInstance().getSavedAccount().isGuest()) {
                ibSignInGuest.setVisibility(visibility);
            }

            ibSignInEgls.setVisibility(visibility);

            // Which third-party icons appear depends on the publishment and its enabled flags; the
            // CR icon is handled only in builds that are neither CN nor KR.
            if (EglsBase.isCNPublishment()) {
                if (LoginSettings.weChatLoginEnabled) {
                    ibSignInWeChat.setVisibility(visibility);
                }

                if (LoginSettings.qqLoginEnabled) {
                    ibSignInQQ.setVisibility(visibility);
                }
            } else if (EglsBase.isKRPublishment()) {
                if (LoginSettings.googleLoginEnabled) {
                    ibSignInGoogle.setVisibility(visibility);
                }

                if (LoginSettings.facebookLoginEnabled) {
                    ibSignInFacebook.setVisibility(visibility);
                }

            } else {
                if (LoginSettings.googleLoginEnabled) {
                    ibSignInGoogle.setVisibility(visibility);
                }


                if (LoginSettings.facebookLoginEnabled) {
                    ibSignInFacebook.setVisibility(visibility);
                }

                if (LoginSettings.crLoginEnabled) {
                    ibSignInCR.setVisibility(visibility);
                }
            }
        }
    }

    // 玩家列表界面
    private void setSignInUI4PlayerList(int visibility) {
        // Needs the stored list from initData. A new adapter and item listener are set on every
        // call, whether the panel is being shown or hidden.
        if (eglsAgpPlayerList != null) {
            lvSignInList.setVisibility(visibility);
            lvSignInList.setAdapter(new AccountListAdapter(this, eglsAgpPlayerList));
            lvSignInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (eglsAgpPlayerList != null) {

                        Intent intent = new Intent();
                        intent.putExtra("position", position);

                        // The tapped stored account replaces mAGPPlayer and is logged in as read
                        // from the database, with its saved type, tokens and credentials. The
                        // login runs against the root activity rather than this one.
                        mAGPPlayer = eglsAgpPlayerList.get(position);

                        if (mAGPPlayer != null) {
                            PlatformManager.getInstance().handleLogin(PlatformManager.getInstance().getRootActivity(),
                                    LoginSettings.isSwitchAccount(), false, mAGPPlayer);
                        }
                    }
                }
            });

            btnSignInAdd.setVisibility(visibility);
            ivSignInAdd.setVisibility(visibility);
        }
    }

    // 玩家信息界面
    private void setSignInUI4PlayerInfo(int visibility) {
        // Head image and nickname are read again from the saved account on every call, including
        // when hiding. On this page, the channel button leads to SIGN_IN_CHANNEL_SELECT and the
        // register button to SIGN_IN_REGISTER_VERIFY, both through onClick.
        ivSignInHead.setVisibility(visibility);
        setHeadImage();

        tvSignInNickName.setVisibility(visibility);
        setNickName();

        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.egls_agp_newaccount_text_7));

        btnSignInChannel.setVisibility(visibility);
        btnSignInChannel.setText(R.string.egls_agp_loggedin_text_2);

        tvSignInHyphen1.setVisibility(visibility);
        btnSignInRegister.setVisibility(visibility);
        btnSignInRegister.setText(R.string.egls_agp_loggedin_text_3);
    }

    // 玩家注册界面
    private void setSignInUI4RegisterInfo(int visibility) {
        // 输入账号
        ivSignInInput1.setVisibility(View.GONE);
        // The account and code rows are always hidden here, whatever visibility is passed; only
        // the password row and confirm follow the argument, and the password is cleared on each
        // call. No branch in this class except setAction can put SIGN_IN_REGISTER_INFO on the
        // stack.
        etSignInInput1.setVisibility(View.GONE);

        // 输入验证码
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);

        // 输入密码
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        etSignInInput3.setText("");

        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.egls_agp_newaccount_text_7));

    }

    // 玩家注册验证界面
    private void setSignInUI4RegisterVerify(int visibility) {
        // 输入账号
        ivSignInInput1.setVisibility(visibility);
        // Account and code are cleared on each call, so leaving this page and coming back loses
        // what was typed. The password row is shown here but cleared only by the EGLS and
        // register-info panels.
        etSignInInput1.setVisibility(visibility);
        etSignInInput1.setText("");

        // 输入验证码
        ivSignInInput2.setVisibility(visibility);
        etSignInInput2.setVisibility(visibility);
        etSignInInput2.setText("");
        asmstvSignInGetVerifyCode.setVisibility(visibility);

        // 输入密码
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);

        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.egls_agp_register_text_4));

        llSignInAgreement.setVisibility(visibility);
        // The agreement text depends on the agreement mode; if neither mode holds, the text from
        // the layout or an earlier call stays.
        if (LoginSettings.isStandardAgreement()) {
            tvSignInAgreement2.setText(getString(R.string.egls_agp_newaccount_text_5));
        } else if (LoginSettings.isExtendedAgreement()) {
            tvSignInAgreement2.setText(getString(R.string.egls_agp_newaccount_text_11));
        }

        // Because changeUI calls this method on every page change, the tick is checked again after
        // any redraw, even if the user had cleared it.
        isAgreementChecked = true;
        ibSignInCheck.setImageResource(R.drawable.kr_40);
    }

    // EGLS账号登录界面
    private void setSignInUI4Egls(int visibility) {
        // 输入账号
        ivSignInInput1.setVisibility(visibility);
        etSignInInput1.setVisibility(visibility);

        // 用于处理密码变更重新登录
        if (isPasswordChanged) {
            // After a password change, the account of PlatformManager's current account
            // (getAccount, not the saved one) is decoded into the field, focused, with the cursor
            // at its end. Otherwise the field is cleared.
            etSignInInput1.setText(AppUtil.deCode(PlatformManager.getInstance().getAccount().getUserAccount()));
            etSignInInput1.setFocusable(true);
            etSignInInput1.requestFocus();
            etSignInInput1.setSelection(etSignInInput1.getText().toString().length());
        } else {
            etSignInInput1.setText("");
        }


        // 输入验证码
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);

        // 输入密码
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        etSignInInput3.setText("");

        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.egls_agp_accountLogin_text_1));
        PlatformManager.getInstance().getSavedAccount();

        // 需要显示的功能
        btnSignInChannel.setVisibility(View.GONE);
        tvSignInHyphen1.setVisibility(View.GONE);
        // This page shows the register and forgot-password links. Register then pushes
        // SIGN_IN_REGISTER_VERIFY, and forgot opens AGPRetrieveActivity without touching the
        // stack.
        btnSignInRegister.setVisibility(visibility);

        tvSignInHyphen2.setVisibility(visibility);
        btnSignInForget.setVisibility(visibility);
    }

    // 获取当前玩家的昵称，如是邮箱或手机号进行隐藏
    private void setNickName() {
        // Falls back to the decoded user account when no nickname is stored, then masks an email
        // or a phone number with FormatUtil before showing it; any other text is shown as is.
        // Without a saved account, the view keeps its previous text.
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            String nickname = PlatformManager.getInstance().getSavedAccount().getNickname();
            if (FormatUtil.isEmpty(nickname)) {
                nickname=AppUtil.deCode(PlatformManager.getInstance().getSavedAccount().getUserAccount());
            }
            if (FormatUtil.isEmail(nickname)) {
                nickname = FormatUtil.hideEmail(nickname);
            } else if (FormatUtil.isPhoneNumber(nickname)) {
                nickname = FormatUtil.hidePhoneNumber(nickname);
            }
            tvSignInNickName.setText(nickname);
        }
    }

    // 获取当前玩家的头像
    private void setHeadImage() {
        // Picks the avatar from the saved account's type code, using the same "0" to "6" codes as
        // getLoginRequestAction. A null or unknown type leaves the image unchanged, since
        // "x".equals(null) is false.
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            String accountType = PlatformManager.getInstance().getSavedAccount().getAccountType();
            if ("0".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_76);
            } else if ("1".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_75);
            } else if ("4".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_111);
            } else if ("5".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_102);
            } else if ("2".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_70_1);
            } else if ("3".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_69);
            } else if ("6".equals(accountType)) {
                ivSignInHead.setImageResource(R.drawable.kr_136);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code below needs mAGPPlayer, which only initData creates, to exist by this point.
        super.onCreate(savedInstanceState);

        // With a saved account, an API login uses the caller's accountType if one was passed, and
        // the saved account otherwise. Auto-login and one-click log in the saved account unless
        // the user is switching accounts; in that case the screen is left for a manual choice.
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            if (LoginSettings.isLoginByApi()) {
                String accountType = getIntent().getStringExtra("accountType");
                if (!FormatUtil.isEmpty(accountType)) {
                    mAGPPlayer.setAccountType(accountType);
                    PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
                } else {
                    PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, PlatformManager.getInstance().getSavedAccount());
                }
            } else {
                if (LoginSettings.isAutoLogin()) {
                    if (!LoginSettings.isSwitchAccount()) {
                        PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, PlatformManager.getInstance().getSavedAccount());
                    }
                } else if (LoginSettings.isOneClickLogin()){
                    if (!LoginSettings.isSwitchAccount()) {
                        PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, PlatformManager.getInstance().getSavedAccount());
                    }
                }
            }
        } else {
            // The rules screen has already been started and this activity finished, so no tracking
            // event is sent and no login is started.
            if (isNeedCheckRules) {
                return;
            }
            // 一键游戏-登录接口上报
            EglsTracker.getInstance().trackEventCustom("event_one_call_login", null);

            // Without a saved account, an API call with no type falls back to guest ("0").
            // One-click mode logs in as guest unless the user is switching accounts.
            if (LoginSettings.isLoginByApi()) {
                String accountType = getIntent().getStringExtra("accountType");
                if (!FormatUtil.isEmpty(accountType)) {
                    mAGPPlayer.setAccountType(accountType);
                } else {
                    mAGPPlayer.setAccountType("0"); // 调用参数未传递时默认执行游客登录
                }
                PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            } else {
                if (LoginSettings.isOneClickLogin()) {

                    if (!LoginSettings.isSwitchAccount()) {
                        mAGPPlayer.setAccountType("0"); // 默认执行游客登录
                        PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A stack of size 1 means the first page (base or player info). There, the SDK action handler,
     * if one is registered, gets SDK_STATE_CANCEL in either publishment, and the screen closes.
     * Deeper pages pop one level and redraw, passing ibSignInClose as a non-null view to mark a
     * user action.
     */
    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        // 若登录首页上，关闭页面则不登录
        if (pageActionStack.size() == 1) {
            if (EglsBase.isKRPublishment()) {
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_CANCEL, null, null, null, null);
                }
            } else {
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_CANCEL, null, null, null, null);
                }
            }
            closeSelf();
        } else {
            pageActionStack.pop();
            changeUI(ibSignInClose);
        }
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        // Status 0 or 2 is handled here without looking at request. The SDK profile is requested
        // if no passport host is known yet, and the screen closes only in the auto, one-click or
        // API modes; in manual mode it stays open.
        if (status == 0 || status == 2) {
            if (EglsBase.isKRPublishment()) {

                if (FormatUtil.isEmpty(AGPNativeHelper.getPassportHost())) {
                    PlatformManager.getInstance().requestSdkProfile();
                }

                if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                    closeSelf();
                } else {
                    return;
                }
            } else {
                if (FormatUtil.isEmpty(AGPNativeHelper.getPassportHost())) {
                    PlatformManager.getInstance().requestSdkProfile();
                }

                if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                    closeSelf();
                } else {
                    return;
                }
            }
        } else {
            // When sending a code fails, onFinish restores the button at once and cancel stops
            // further ticks, so the user can ask again; on success the countdown keeps running.
            // The server message is toasted in both cases.
            if (request == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
                if (response != Action.Response.SUCCESS.ordinal()) { // 不成功
                    mVerifyViewCDT.onFinish();
                    mVerifyViewCDT.cancel();
                } else {
                    AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_16));
                }
                LogUtil.toast(this, message);
            } else if (request == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
                if (response != Action.Response.SUCCESS.ordinal()) { // 不成功
                    mVerifyViewCDT.onFinish();
                    mVerifyViewCDT.cancel();
                } else {
                    AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_12));
                }
                LogUtil.toast(this, message);
            } else if (request == Action.Request.REGISTER_MOBILE.ordinal()) { // 注册手机
                // A successful registration marks the typed account as mobile and logs it in as
                // type "1", with switch-account false whatever the setting. mAGPPlayer here is the
                // object built from the register inputs in onClick.
                if (response == Action.Response.SUCCESS.ordinal()) {
                    AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_28));
                    mAGPPlayer.setMobile(mAGPPlayer.getUserAccount(), true);
                    mAGPPlayer.setAccountType("1");
                    PlatformManager.getInstance().handleLogin(this, false, false, mAGPPlayer);
                } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {

                    // A wrong code keeps the page and the other inputs, and only empties and
                    // focuses the code field for retyping.
                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);

                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            } else if (request == Action.Request.REGISTER_MAIL.ordinal()) { // 注册邮箱
                // Same handling as the mobile registration above, except that the account is
                // marked as mail.
                if (response == Action.Response.SUCCESS.ordinal()) {
                    AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_28));
                    mAGPPlayer.setMail(mAGPPlayer.getUserAccount(), true);
                    mAGPPlayer.setAccountType("1");
                    PlatformManager.getInstance().handleLogin(this, false, false, mAGPPlayer);
                } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {

                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);

                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            } else if (request == Action.Request.LOGIN_QUICK.ordinal()) { // EGLS游客登录
                // Any guest-login result other than LOGIN_FAIL closes the screen in the automatic
                // modes and otherwise leaves it as it is. On LOGIN_FAIL the failure flag is set;
                // API logins still close, and other modes redraw through changeUI(null).
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            } else if (request == Action.Request.LOGIN.ordinal()) {
                // Leads to the account page with the current account pre-filled. SIGN_IN_EGLS is
                // pushed only when it is not already on top, so no duplicate entry is added.
                // Setting isPasswordChanged makes changeUI show the root even in automatic modes,
                // and makes setSignInUI4Egls fill in the account.
                if (response == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                    if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal()) {
                        LogUtil.toast(this, message);
                    } else {
                        // 不在账号登录界面时，打开输入密码界面
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_9));
                        pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
                    }

                    isPasswordChanged = true;
                    changeUI(null);
                } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                } else if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                    // Any other LOGIN response closes the screen only in the automatic modes; in
                    // manual mode the current page stays.
                    closeSelf();
                    return;
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) { // WeChat登录
                // The WeChat, QQ, Google, Facebook and CR results below follow the same rules as
                // the guest login result above.
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            } else if (request == Action.Request.LOGIN_THIRD_QQ.ordinal()) { // QQ登录
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            } else if (request == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) { // Google登录
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            } else if (request == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) { // Facebook登录
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            }
            else if (request == Action.Request.LOGIN_THIRD_CR.ordinal()) { // CR登录
                if (response != Action.Response.LOGIN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                        return;
                    } else {
                        return;
                    }
                } else {
                    LoginSettings.setLoginFailed(true);

                    // 登录接口调用时，登录逻辑后关闭页面
                    if (LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        changeUI(null);
                    }
                }
            }
            else if (request == Action.Request.QUERY_ACCOUNT.ordinal()) { // 请求查询账号
                // The progress indicator is hidden for every response. SUCCESS closes the screen,
                // TOKEN_FAIL closes it only in the automatic modes, and anything else leaves it
                // open.
                hideProgress();

                if (response == Action.Response.SUCCESS.ordinal()) {
                    closeSelf();
                } else if (response == Action.Response.TOKEN_FAIL.ordinal()) {
                    if (LoginSettings.isAutoLogin() || LoginSettings.isOneClickLogin() || LoginSettings.isLoginByApi()) {
                        closeSelf();
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 关闭界面（游戏主界面载入）
     */
    private void closeSelf() {
        // Flags are reset before finishing, so a later sign-in does not start in password-changed
        // or failed state; a running code countdown stops with the screen.
        isPasswordChanged = false;

        LoginSettings.setLoginFailed(false);
        mVerifyViewCDT.cancel();

        finish();
    }

    @Override
    public void onClick(View v) {
        // Branches that only push a page fall through to changeUI(v) at the end. Branches that log
        // in, open another activity or toggle state return early and draw nothing here.
        if (v.equals(ibSignInClose)) { // 关闭页面
            onPressCross(false);
            return;
        } else if (v.equals(ibSignInEgls)) { // 点击EGLS登录，进入玩家列表或账号密码输入界面
            // Offers the stored-account list when initData loaded one, and the account and
            // password page otherwise.
            if (eglsAgpPlayerList != null) {
                pageActionStack.push(Action.Page.SIGN_IN_PLAYER_LIST.ordinal());
            } else {
                pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
            }
        } else if (v.equals(btnSignInChannel)) { // 点击渠道登录，进入账号登录或渠道选择界面
            // The target depends on the page on top: the base page leads to account entry, player
            // info to channel selection. On any other page nothing is pushed, but changeUI still
            // redraws.
            if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal()) {
                pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
            } else if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal()) {
                pageActionStack.push(Action.Page.SIGN_IN_CHANNEL_SELECT.ordinal());
            }

        } else if (v.equals(btnSignInRegister)) { // 点击新账号注册，进入注册界面

            // On the base page this button is a CR login (type "6"), sent as switch-account when a
            // saved account exists; with CR off it does nothing. On other pages it opens the
            // registration page.
            if (pageActionStack.peek() == Action.Page.SIGN_IN_BASE.ordinal()) {
                if (LoginSettings.crLoginEnabled) {

                    mAGPPlayer.setAccountType("6");

                    if (PlatformManager.getInstance().getSavedAccount() != null) {
                        PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                    } else {
                        PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
                    }
                    return;

                } else {
                    return;
                }
            } else {
                pageActionStack.push(Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal());
            }


        } else if (v.equals(btnSignInForget)) { // 点击忘记密码，进入找回密码界面
            // Opens the retrieve screen on top without changing the page stack.
            Intent intent = new Intent(this, AGPRetrieveActivity.class);
            startActivity(intent);
            return;

        } else if (v.equals(ibSignInCheck)) { // 点击协议勾选
            // Flips the tick and its icon; the register confirm reads the flag, and the next
            // redraw sets it back to true.
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibSignInCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibSignInCheck.setImageResource(R.drawable.kr_40);
            }
            return;

        } else if (v.equals(tvSignInAgreement2)) { // 点击阅读协议

            // Opens the agreement screen with isHideRootBG set; this page stays as it was
            // underneath.
            Intent intent = new Intent(this, AGPAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
            return;

        } else if (v.equals(asmstvSignInGetVerifyCode)) { // 注册获取验证码
            // Ignored while the countdown runs. isStarted becomes true only on the first tick, not
            // in start(). CN builds accept a phone number or an email, other builds only an email.
            // The timer starts before the request is sent, and handleResultFromPlatform resets it
            // if sending fails.
            if (mVerifyViewCDT.isStarted()) {
                return;
            }

            String verifyAccount = etSignInInput1.getText().toString();

            if (!TextUtils.isEmpty(verifyAccount)) {
                boolean isPhone = FormatUtil.isPhoneNumber(verifyAccount);
                boolean isEmail = FormatUtil.isEmail(verifyAccount);

                if (EglsBase.isCNPublishment()) {
                    if (isPhone || isEmail) {

                        mVerifyViewCDT.start();

                        if (isPhone) {
                            PlatformManager.getInstance().requestMobileVerifyForRegister(verifyAccount);
                        } else if (isEmail) {
                            PlatformManager.getInstance().requestMailVerifyForRegister(verifyAccount);
                        } else {
                            return;
                        }
                    } else {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
                    }
                } else {
                    if (isEmail) {
                        mVerifyViewCDT.start();
                        PlatformManager.getInstance().requestMailVerifyForRegister(verifyAccount);
                    } else {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                    }
                }
            } else {
                // Empty input gets a different prompt for CN builds than for the others.
                if (EglsBase.isCNPublishment()) {
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_73));
                } else {
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_18));
                }
            }
            return;

        } else if (v.equals(btnSignInAdd)) { // 点击添加账号
            pageActionStack.push(Action.Page.SIGN_IN_EGLS.ordinal());
        } else if (v.equals(ivSignInConfirm)) { // 确认登录
            // Confirm depends on the page. On the base page it is a guest login, and on player
            // info it logs in the saved account. On the EGLS page it checks the inputs and falls
            // through to handleLogin below as type "1". On register-verify it starts registration,
            // and on any other page it does nothing.
            if (pageActionStack.peek() != Action.Page.SIGN_IN_BASE.ordinal()) { // 非登录首页
                if (pageActionStack.peek() == Action.Page.SIGN_IN_PLAYER_INFO.ordinal()) {

                    PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, PlatformManager.getInstance().getSavedAccount());
                    return;
                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_EGLS.ordinal()) {
                    String account = etSignInInput1.getText().toString();
                    String password = etSignInInput3.getText().toString();

                    if (FormatUtil.isEmpty(account)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_1));
                        return;
                    }

                    // 去除账号中的空格
                    String[] accounts = FormatUtil.spliteWithSpace(account);
                    // If the account splits into more than one piece, the pieces are joined,
                    // trimmed and written back to the field; for example, pieces "ab" and "cd"
                    // become "abcd".
                    if (accounts.length > 1) {
                        String account_new = "";
                        for (int i = 0; i < accounts.length; i++) {
                            account_new += accounts[i];
                        }
                        account = account_new.trim();
                        etSignInInput1.setText(account);
                    }
                    if (password == null || password.equals("")) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
                        return;
                    }

                    mAGPPlayer.setUserAccount(account, true);
                    mAGPPlayer.setUserPassword(password, true);
                    mAGPPlayer.setAccountType("1");

                } else if (pageActionStack.peek() == Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal()) {

                    String account = etSignInInput1.getText().toString();
                    String authCode = etSignInInput2.getText().toString();
                    String password = etSignInInput3.getText().toString();
                    // Checks run in a fixed order, each with its own toast: account present,
                    // account format for the publishment, code present, password present, and
                    // agreement ticked.
                    if (!TextUtils.isEmpty(account)) {
                        boolean isPhone = FormatUtil.isPhoneNumber(account);
                        boolean isEmail = FormatUtil.isEmail(account);

                        if (EglsBase.isCNPublishment()) {
                            if (!isPhone && !isEmail) {
                                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
                                return;
                            }
                        } else {
                            if (!isEmail) {
                                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                                return;
                            }
                        }
                    } else {

                        if (EglsBase.isCNPublishment()) {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_73));
                        } else {
                            LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_18));
                        }

                        return;
                    }

                    if (TextUtils.isEmpty(authCode)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
                        return;
                    } else if (TextUtils.isEmpty(password)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
                        return;
                    } else if (isAgreementChecked) {

                        showProgress();

                        // A fresh AccountInfo holds the typed account and password, so that the
                        // REGISTER success handler can mark that account and log it in. The
                        // request goes to the mobile or the mail endpoint depending on the
                        // account's format.
                        mAGPPlayer = new AccountInfo();
                        mAGPPlayer.setUserAccount(account, true);
                        mAGPPlayer.setUserPassword(password, true);

                        if (FormatUtil.isPhoneNumber(account)) {
                            PlatformManager.getInstance().registerMobile(account, password, authCode);
                        } else if (FormatUtil.isEmail(account)) {
                            PlatformManager.getInstance().registerEmail(account, password, authCode);
                        }
                        return;
                    } else {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_27));
                        return;
                    }
                } else {
                    return;
                }
            } else { // 登录首页下的确认，调用游客登录/韩文特定游客登录
                // A confirm on the base page is a guest login, the same as the guest buttons.
                mAGPPlayer.setAccountType("0");
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        } else if (v.equals(ibSignInGuest) || v.equals(btnSignInGuestKR)) { // 游客登录，一般只会在登录首页上显示
            // 设置为游客登录
            mAGPPlayer.setAccountType("0");
            // Uses the current switch-account setting, unlike the third-party buttons below, which
            // log in as switch-account whenever a saved account exists.
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        } else if (v.equals(ibSignInWeChat)) { // 切换WeChat登录
            // Each third-party button sets its type code and logs in as switch-account when a
            // saved account exists, and with the current switch-account setting otherwise; none of
            // them changes the page.
            mAGPPlayer.setAccountType("4");

            // 有存储账号的情况下，以切换账号方式登录
            if (PlatformManager.getInstance().getSavedAccount() != null) {
                PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                return;
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        } else if (v.equals(ibSignInQQ)) { // 切换QQ登录
            mAGPPlayer.setAccountType("5");

            // 有存储账号的情况下，以切换账号方式登录
            if (PlatformManager.getInstance().getSavedAccount() != null) {
                PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                return;
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        } else if (v.equals(btnSignInGoogle) || v.equals(ibSignInGoogle)) { // 切换Google登录
            mAGPPlayer.setAccountType("2");

            // 有存储账号的情况下，以切换账号方式登录
            if (PlatformManager.getInstance().getSavedAccount() != null) {
                PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                return;
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        } else if (v.equals(btnSignInFacebook) || v.equals(ibSignInFacebook)) { // 切换Facebook登录
            mAGPPlayer.setAccountType("3");

            // 有存储账号的情况下，以切换账号方式登录
            if (PlatformManager.getInstance().getSavedAccount() != null) {
                PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                return;
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        }else if (v.equals(ibSignInCR)) { // 切换CR登录
            // 有存储账号的情况下，以切换账号方式登录
            mAGPPlayer.setAccountType("6");
            if (PlatformManager.getInstance().getSavedAccount() != null) {
                PlatformManager.getInstance().handleLogin(this, true, false, mAGPPlayer);
                return;
            }
            PlatformManager.getInstance().handleLogin(this, LoginSettings.isSwitchAccount(), false, mAGPPlayer);
            return;
        }
        else {
            return;
        }

        // Reached only from branches that pushed a page; v is non-null here, which marks the
        // redraw as a user action.
        changeUI(v);
    }

    /**
     * 设置界面操作
     *
     * @param action 页面动作
     */
    public void setAction(int action) {
        // Pushes any page ordinal and redraws at once; onPressCross later pops back from it to the
        // page below.
        pageActionStack.push(action);
        changeUI(null);
    }

    /**
     * 设置密码更改情况
     *
     * @param isPasswordUpdated 是否更新了密码
     */
    public void setPasswordChanged(boolean isPasswordUpdated) {
        // Only stores the flag. It takes effect on the next changeUI, which then shows the root
        // and pre-fills the EGLS page.
        isPasswordChanged = isPasswordUpdated;
    }

    /**
     * 验证码倒计时
     */
    private class VerifyViewCDT extends CountDownTimer {

        /**
         * Becomes true on the first onTick and false again in onFinish; onClick reads it to ignore
         * repeated code requests.
         */
        private boolean isStarted = false;

        public boolean isStarted() {
            return isStarted;
        }

        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (asmstvSignInGetVerifyCode != null) {
                isStarted = true;
                asmstvSignInGetVerifyCode.setClickable(false);
                asmstvSignInGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_shape_r12_666666);
                // Shows the remaining whole seconds between two strings; 42500 ms left, for
                // example, gives 42. The button is also made unclickable and given a different
                // background.
                asmstvSignInGetVerifyCode.setText(getString(R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.egls_agp_sys_tip_35));
            }
        }

        @Override
        public void onFinish() {
            // Restores the clickable button, its normal background and the get-code label.
            // handleResultFromPlatform also calls this directly, before cancel, when sending a
            // code fails.
            asmstvSignInGetVerifyCode.setClickable(true);
            asmstvSignInGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.egls_support_selector_common_button_r12);
            asmstvSignInGetVerifyCode.setText(getString(R.string.egls_agp_newaccount_text_3));
            isStarted = false;
        }
    }
}
