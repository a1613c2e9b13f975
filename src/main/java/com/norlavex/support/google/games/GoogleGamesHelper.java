/*
 * Wraps a single GoogleApiClient for Play Games achievements behind a lazily created singleton.
 * checkState reads the games APP_ID from manifest meta-data. When an id is found, it keeps the
 * activity, marks the helper ready and builds the client once via initAchievement. Building does
 * not connect; signInAchievement connects. Every other public action returns silently unless the
 * helper is ready, the client is built and, for most, connected. On a connection failure,
 * BaseGameUtils gets request code 9001, and the host activity must forward its results to
 * onActivityResult so that a successful resolution reconnects.
 */
package com.norlavex.support.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GoogleGamesHelper {
    /**
     * Created on first getInstance call; the synchronized accessor keeps concurrent first calls
     * from creating two instances.
     */
    private static GoogleGamesHelper instance = null;
    /**
     * Result codes used only for the log line in checkState; that method assigns SUCCESS or
     * WITHOUT_APPID.
     */
    private static final int RESULT_INIT_GOOOGLE_GAMES_SUCCESS = 0;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APP = 3;
    /**
     * Games APP_ID read from meta-data; null when the manifest has no such entry.
     */
    private String mGoogleGamesAppId = null;
    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;
    /**
     * Set once the client is built in initAchievement; most actions require it.
     */
    private boolean isInitAchievementOK = false;
    /**
     * True after checkState found an APP_ID; a later call that finds none sets it false, which
     * turns every gated action into a no-op.
     */
    private boolean checkState = false;

    private GoogleGamesHelper() {
    }

    public static synchronized GoogleGamesHelper getInstance() {
        if (instance == null) {
            instance = new GoogleGamesHelper();
        }
        return instance;
    }

    /**
     * Only request code 9001, the one passed to BaseGameUtils on connection failure, is handled. A
     * RESULT_OK there retries the connection, and all other codes, including 5001 from
     * openAchievement, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        switch (requestCode) {
            case 9001:
                if (resultCode == Activity.RESULT_OK)
                    mGoogleApiClient.connect();
                break;
        }
    }

    public void checkState(Activity activity) {
        Bundle bundle = AppUtil.getAppMeta(activity);
        mGoogleGamesAppId = bundle.getString("com.google.android.gms.games.APP_ID", null);

        int resultCode = RESULT_INIT_GOOOGLE_GAMES_SUCCESS;
        // An id that FormatUtil.isEmpty rejects, or the literal "0", counts as missing.
        if (FormatUtil.isEmpty(mGoogleGamesAppId) || mGoogleGamesAppId.equals("0")) {
            resultCode = RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID;
            checkState = false;
        } else {
            // The activity must be stored before initAchievement, because the client builder and
            // the failure resolution both use it.
            mActivity = activity;
            checkState = true;
            // Only the first successful call builds a client. Later calls update mActivity, which
            // is used for launching intents, but reuse the existing client.
            initAchievement();
        }

        LogUtil.debug("GoogleGamesHelper -> checkState():resultCode = " + resultCode);
    }

    public boolean isReady() {
        return checkState;
    }

    public void openAchievement() {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        if (!isSignInAchievement()) return;
        if (mActivity == null) return;
        // Launches the achievements screen with request code 5001, which onActivityResult does not
        // act on.
        mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
    }

    public void unlockAchievement(String achievementId) {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        if (!isSignInAchievement()) return;
        // The unlock request is sent without waiting for or checking a result.
        Games.Achievements.unlock(mGoogleApiClient, achievementId);
    }

    public void incrementAchievement(String achievementId, int increment) {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        if (!isSignInAchievement()) return;
        Games.Achievements.increment(mGoogleApiClient, achievementId, increment);
    }

    public void signInAchievement() {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        // Connecting is asynchronous: the outcome arrives in onConnected or onConnectionFailed,
        // and an already connected client is left alone.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public void disconnectAchievement() {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        if (!isSignInAchievement()) return;
        mGoogleApiClient.disconnect();
    }

    public void signOutAchievement() {
        if (!isReady()) return;
        if (!isInitAchievementOK) return;
        if (!isSignInAchievement()) return;
        // Sign-out runs before disconnect because it goes through the client, which is still
        // connected at this point.
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public void initAchievement() {
        if (!isReady()) return;
        // This guard keeps the helper to a single client, so repeated calls build nothing new.
        if (mGoogleApiClient != null) return;
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int i) {
                        LogUtil.debug("ConnectionCallbacks -> onConnectionSuspended()");
                        // A suspended connection is reconnected at once, with no retry limit.
                        mGoogleApiClient.connect();
                    }

                    @Override
                    public void onConnected(Bundle bundle) {
                        Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
                        LogUtil.debug("ConnectionCallbacks -> onConnected():displayName = " + (p == null ? "null" : p.getDisplayName()));
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        LogUtil.debug("ConnectionCallbacks -> onConnectionFailed():errCode = " + connectionResult.getErrorCode());
                        LogUtil.debug("ConnectionCallbacks -> onConnectionFailed():errMessage = " + connectionResult.getErrorMessage());
                        // Failure handling goes to BaseGameUtils, with request code 9001 so the
                        // result can be matched in onActivityResult.
                        BaseGameUtils.resolveConnectionFailure(mActivity,
                                mGoogleApiClient, connectionResult,
                                9001, 0);
                    }
                })
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // Set only after build succeeds, so any action called before a successful checkState
        // returns early.
        isInitAchievementOK = true;
    }

    public boolean isInitAchievement() {
        return isInitAchievementOK;
    }

    /**
     * Reflects the live connection, not a cached flag, so it turns false after disconnect or
     * suspension.
     */
    public boolean isSignInAchievement() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }
}
