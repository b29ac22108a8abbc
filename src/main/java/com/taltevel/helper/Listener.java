/*
 * Gathers the callback interfaces for the core SDK calls: init, login, logout, pay, exit and a
 * generic game result. PluginInterface hands the exit, login, logout, init and pay listeners on to
 * PlatformState. InitListener also carries callbacks for account switches and logouts.
 */
package com.taltevel.helper;

/**
 * Listener collections
 */
public class Listener {
    public interface ExitListener {
        void onExitSuccess();

        void onExitCancel();
    }

    public interface PayListener {
        void onPaySuccess(String msg);

        void onPayCancel();

        void onPayFailed();
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface LoginListener {
        void onLoginSuccess(String msg);

        void onloginFailed(int errorCode, String msg);

        void onLoginCancel();
    }

    public interface InitListener {
        void onInitSuccess(String extendParams);

        void onInitFailed();

        void onSwitchAccountSuccess(String extendParams);

        void onSwitchAccountFailed(int errorCode);

        void onLogoutSuccess();
    }

    public interface GameListener {
        void gameSuccess();

        void gameCancel();
    }
}
