package com.vellafen.tamagotchisp;

/**
 * ゲーム側から呼ばれるプラットフォーム処理のインターフェース。
 */
public interface GameBridge {

    /**
     * Reports a system error string from game code to the platform side.
     */
    public abstract void OnSysError(String paramString);

    public abstract void OnMessage(String paramString);

    public abstract void OnSetSeVolume(float paramFloat);

    public abstract void OnSetBgmVolume(float paramFloat);

    public abstract void OnSetVolume(float paramFloat);

    /**
     * Implementations return a count that game code reads; its meaning is set by the implementing
     * class.
     */
    public abstract int OnGetReloadCounter();

    public abstract boolean OnTestSound(int paramInt);

    public abstract void OnPlaySound(int paramInt);

    public abstract void OnStopSound(int paramInt);

    /**
     * Texture loaders return an int handle that the other texture methods take as their first
     * argument.
     */
    public abstract int OnLoadTexture(String paramString);

    public abstract int OnLoadTextTexture(String paramString);

    public abstract boolean OnDrawTextTexture(int paramInt1, String paramString, int paramInt2, int paramInt3,
                                              int paramInt4, int paramInt5);

    public abstract boolean OnRemoveTexture(int paramInt);

    public abstract int OnGetTextureID(int paramInt);

    public abstract int OnGetTextureWidth(int paramInt);

    public abstract int OnGetTextureHeight(int paramInt);

    /**
     * The open methods return an int stream handle; read, skip and close take that same handle as
     * their first argument.
     */
    public abstract int OnInputStreamOpenResourceFile(String paramString);

    public abstract int OnInputStreamOpenLocalFile(String paramString);

    public abstract byte[] OnInputStreamRead(int paramInt1, int paramInt2);

    public abstract int OnInputStreamSkip(int paramInt, int paramInt2);

    public abstract int OnInputStreamClose(int paramInt);

    /**
     * The handle returned here is the one that write and close expect.
     */
    public abstract int OnOutputStreamOpenLocalFile(String paramString);

    public abstract int OnOutputStreamWrite(int paramInt, byte[] paramArrayOfByte);

    public abstract int OnOutputStreamClose(int paramInt);

    public abstract int OnGetSystemTime();

    public abstract int OnThreadCreate(int paramInt1, int paramInt2);

    public abstract int OnMeasureString(String paramString);

    /**
     * The name passed here is the same key that OnReadGameData reads back.
     */
    public abstract boolean OnWriteGameData(String paramString, byte[] paramArrayOfByte);

    public abstract byte[] OnReadGameData(String paramString, int paramInt);

    public abstract void OnSetVibrator(int paramInt);

    public abstract void OnStartAlarm(int paramInt);

    public abstract void OnStopAlarm();

    /**
     * Shows a dialog with up to two buttons; OnUpdateAlertView is then polled for the user's
     * choice.
     */
    public abstract int OnSetAlertView(String title, String message, String yestext, String notext);

    public abstract int OnUpdateAlertView();

    public abstract void OnClearAlertView();

    public abstract int OnSetWebView(String paramString, float paramFloat1, float paramFloat2, float paramFloat3,
                                     float paramFloat4);

    public abstract void OnClearWebView();

    public abstract void onUpgradeAppButtonClicked();

    public abstract boolean OnSelectSNS();

    public abstract boolean OnSendFacebook();

    public abstract byte[] OnReadFile(String paramString, int paramInt1, int paramInt2);

    public abstract void OnStartCapture(int paramInt);

    /**
     * IsFirst and ClearFirst work as a pair: the flag stays set until ClearFirst is called.
     */
    public boolean IsFirst();

    public void ClearFirst();

    public abstract void OnFacebookLogin();

    public abstract void OnFacebookLogout();

    public abstract int GetFacebookStatus();

    /**
     * The Adnet methods control the visibility of one ad view; IsShowAdnet reports its current
     * state.
     */
    public abstract void SetAdnetVisible(int paramInt);

    public abstract void ShowAdnet();

    public abstract void HideAdnet();

    public abstract boolean IsShowAdnet();

}
