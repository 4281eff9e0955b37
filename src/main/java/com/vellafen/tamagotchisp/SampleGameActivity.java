/*
 * Runs the game screen and serves as the Java side of the native game engine. onCreate builds a
 * GameBridge2 view and registers this activity with SampleGameNatives, so native code calls back
 * through the GameBridge methods for textures, sound, dialogs, web pages, alarms and file I/O.
 * Streams opened for native code are stored in a handle table and named by integer handles. UI
 * work requested from native code is wrapped in runnables and posted to the static mHandler. The
 * lifecycle methods pause sound and schedule alarms when the game leaves the screen, and cancel
 * them again on resume. onDestroy shuts down the native game, then kills the process.
 */
package com.vellafen.tamagotchisp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.tamagotchisp.sound.SoundManager;
import com.vellafen.tamagotchisp.tmgc.AlarmDataProcessor;
import com.vellafen.tamagotchisp.tmgc.TMGC_AlarmService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements GameBridge, so every On* method below is a callback from native code. Each callback
 * catches its own exceptions and reports failure as -1, null or false instead of throwing.
 */
public class SampleGameActivity extends Activity implements GameBridge {
    public static final String TAG = "TamagotchiMainActivity";
    public static final String firstExecutionKey = "first_execution";
    public static final String notBillingKey = "not_billing";
	public static final int worldReadableMode = 1;
    static final int activityRequestCode = 10001;
    public static final String captureFileName = "Tamago_CaptureImage.png";
    public static final int copyMarkerValue = 100;

    /**
     * Single static handler through which web view, dialog and message runnables are posted.
     */
    public static final Handler mHandler = new Handler();
    /**
     * Static, so one sound engine is shared by every instance of this activity within the process.
     */
    private static SoundManager soundManager = new SoundManager();
    
    private static LicenseChecker billingManager = new LicenseChecker();

	public static boolean keyguardHold = false;
	
	/**
	 * Set in onCreate and cleared in onDestroy. The static helpers saveCaptureToGallery,
	 * saveCaptureImage and isKeyguardLocked return false while it is null.
	 */
	public static Context appContext = null;
	Context appContextCopy;
	
	/**
	 * Set by onResume and consumed by tickResumeCountdown.
	 */
	public static boolean resumeCountdownActive = false;
	public static int resumeCountdown = 0;
	
	public static boolean gameRunning = false;
    
    /**
     * Written by OnSetWebView and read later by createWebView, so OnSetWebView must run first.
     */
    private String webUrl;
    private float webLeft;
    private float webTop;
    private float webRight;
    private float webHeight;
    
	/*********************
	 * 「はい・いいえ」用のアラートダイアログ関連 *
	 *********************/
	
	TextView label1, label2, label3;
	EditText editText;
	/**
	 * -1 means no answer yet. OnSetAlertView resets it and OnUpdateAlertView returns it.
	 */
	int alertResult = -1;

	Activity activity;
	boolean unusedFlag = false;
	// Native→Java用ストリーム保存先
	private HandleTable streamRegistry = new HandleTable(this);
	// スレッド保持
	private ArrayList threadList = new ArrayList();
	
	/*************************************
	 * 課金関連のインタフェースのコールバックです。 *
	 *************************************/
	com.vellafen.billing.QueryInventoryFinishedListener dialogCallback = new InventoryListener(this);
	com.vellafen.billing.PurchaseResultListener adCallback = new PurchaseListener(this);
	com.vellafen.billing.PurchaseCompletedListener snsCallback = new PurchaseFinishListener(this);

	
	/**********************************************
	 * Javaインタフェース用のオブジェクトです。
	 **********************************************/
	GameBridge2 gameView;


	/**
	 * Tested by hideWebView, which posts nothing while it is null.
	 */
	WebView webView = null;
	/**
	 * キャプチャ画像をギャラリーに保存します。
	 * @return 保存に成功した場合にはtrue、失敗の場合にはfalseを返します。
	 */
	 public static boolean saveCaptureToGallery() {
	  // Copies the private capture file into the public Pictures folder, so saveCaptureImage must
	  // have written it first. If it has not, openFileInput throws, the exception is logged, and
	  // the method returns false.
	  boolean isSave = false;
	  
	  if (appContext != null) {
		  Date date = new Date();
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		  // The timestamp has second precision, so two saves in the same second get the same name,
		  // and the later save overwrites the earlier one.
		  String fileName = "Tamagotchi_" + sdf.format(date) + ".png";
		  
	        FileInputStream fis = null;
	        
	        BufferedOutputStream bos = null;
	        
	        try {
	            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	            File file = new File(path, fileName);
	            
	            // Creates the Pictures directory if needed. The result is ignored, and if creation
	            // fails, the FileOutputStream below throws into the catch.
	            path.mkdirs();
	            
	            fis = appContext.openFileInput(captureFileName);
	            
	            bos = new BufferedOutputStream (new FileOutputStream(file.toString()));
	            
	            byte[] bytes = new byte[4096];
	            while (true) {
	                int size = fis.read(bytes);
	                if (size < 0) {
	                    break;
	                }
	                bos.write(bytes, 0, size);
	            }
	            bos.flush();
	            
					// Asks the media scanner to index the new file so gallery apps can list it.
					// The scan runs asynchronously, and true is returned without waiting for it.
					MediaScannerConnection.scanFile(appContext,
					  new String[] {file.toString()}, null, new MediaScanListener());
	            
	            isSave = true;

	        }catch(Exception e) {
	        	LogUtil.debug("SaveToGallery", e.getMessage());
	        }finally {
	            if (bos !=null) {
	                try {
	                    bos.close();
	                    
	                }catch(IOException e) {
		        		LogUtil.debug("CommonFile.writeFile", e.getMessage());
	                }
	            }
	            if (fis !=null) {
	                try {
	                    fis.close();
	                }catch(IOException e) {
		        		LogUtil.debug("CommonFile.writeFile", e.getMessage());
	                }
	            }
	        }
		  
	  }
	  
	  
	  return isSave;
	 }
	 
	 /**
	  * Called from onPause and onDestroy. The info file is cleared, the native side rebuilds the
	  * alarm data, the stop flag is lowered, and processAlarmData runs last so it sees the data
	  * just built.
	  */
	 private void startAlarm() {
		 
       	// アラーム関連
       	LogUtil.debug("TAG", "TMGC_StartAlarm()");
       	AlarmDataProcessor.clearInfoFile(this);

       	SampleGameNatives.TMGCmakeAlarmInfoData();
       	TMGC_AlarmService.setStopAlarm(false);

       	AlarmDataProcessor.processAlarmData(this, getApplicationContext(), mvAlarmReceiver.class, getApplicationContext(), SampleGameActivity.class);
	 }
	 
	 /**
	  * Mirror of startAlarm, called from onCreate and onResume. It cancels the receiver's alarm,
	  * raises the stop flag and clears the info file, so no alarm fires while the game is on
	  * screen.
	  */
	 private void stopAlarm(){
       	// アラーム関連
       	LogUtil.debug("TamagotchiMainActivity", "TMGC_StopAlarm()");
         AppUtil.cancelAlarm(getApplicationContext(), mvAlarmReceiver.class);
       	TMGC_AlarmService.setStopAlarm(true);
       	AlarmDataProcessor.clearInfoFile(this);
	 }
	 
     /**
      * Writes the raw bytes to captureFileName in app storage, overwriting any earlier capture. It
      * returns false when there is no context or any exception occurs, a null body included.
      */
     public static boolean saveCaptureImage(int pictureId, byte[] body) {
         boolean result = true;
         if (appContext != null) {
             OutputStream os = null;
             try {
                 os = appContext.openFileOutput(captureFileName, Context.MODE_WORLD_READABLE);
                 os.write(body, 0 , body.length);
                 
                 os.flush();
                 os.close();
                 os = null;
             } catch (Exception e) {
                 result = false;
             } finally {
                 if (os != null) {
                     try {
                         os.close();
                     } catch (Exception e2) {
                     }
                 }
             }
         } else {
             result = false;
         }
         return result;
     }
     
	/**
	 * Sizes and places a WebView from the rectangle stored by OnSetWebView. The offsets are
	 * computed against a 320-wide, 480-high layout, and the scale against a 640-wide one.
	 */
	final WebView createWebView() {
		WebView wv = new WebView(this);
		WebSettings s = wv.getSettings();
		s.setJavaScriptEnabled(true);
        Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
        // Portrait is taken to mean the display is narrower than it is tall.
        boolean rotateView = (d.getWidth() < d.getHeight());
        boolean httpAccess = webUrl.startsWith("http://");
        float[] webRect = {0.0F, 0.0F, 0.0F, 0.0F};
        // Vertical centering offset. For a 1080x1920 display, 320/1080*1920 is 568.9, truncated to
        // 568, so (568-480)/2 = 44.
        float offY = (((int)((320.0f / d.getWidth() * d.getHeight())) - 480.0f) / 2.0f);
        float offX = 0.0f;
        // For a 1080-wide display the scale is 1.6875, so webTop 100 becomes a top margin of
        // (100+44)*1.6875 = 243 pixels.
        float scale = d.getWidth() / 640.0f;
        // The rectangle is filled only in portrait. In landscape all four values stay 0, giving a
        // zero-sized view at the origin.
        if (rotateView) {
        	webRect[0] = webHeight * scale;
        	webRect[1] = d.getWidth();
        	webRect[2] = (webTop + offY) * scale;
        	webRect[3] = offX;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The float rectangle holds height, width, top and left, in that order, and each is
        // truncated to int here.
        params.height = (int)webRect[0];
        params.width = (int)webRect[1];
        params.topMargin = (int)webRect[2];
        params.leftMargin = (int)webRect[3];

        wv.setLayoutParams(params);
        wv.setWebViewClient(new GameWebViewClient(this));
        wv.setVerticalScrollbarOverlay(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);

        // The web view is returned either way, but it is only added to the layout in the asset
        // branch.
        if (httpAccess) {
            wv.stopLoading();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		} else {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.gamewindow);
            layout.addView(wv);
            wv.loadUrl("file:///android_asset/" + webUrl + ".html");
        }
        
		return wv;
	}
	
	/**
	 * Defers the web view work to RefreshTaskRunnable on mHandler and always reports true.
	 */
	private boolean postWebLoad() {
        Runnable task = new RefreshTaskRunnable(this);
        mHandler.post(task);
        return true;
    }
	
	/**
	 * Returns false and posts nothing when no web view is held. Otherwise it queues
	 * ClearTaskRunnable and returns true.
	 */
	private boolean hideWebView() {
		boolean result;
		if (webView == null) {
			result = false;
		}else {
			Runnable task = new ClearTaskRunnable(this);
			mHandler.post(task);
			result = true;
		}
		return result;
	}

    private void initBilling() {
    // The device's ANDROID_ID is passed to the billing manager along with the package name and
    // shared handler.
    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    billingManager.init(this, getApplicationContext(), mHandler, getPackageName(), androidId);
	}
    
   
    private void disposeBilling() {
    	billingManager.destroy();
    }
    
    public static boolean isGameRunning() {
    	return gameRunning;
    }

    public static void setGameRunning(boolean running) {
    	gameRunning = running;
    }
   
   /**
    * Removes the given view from the same gamewindow layout that createWebView and initViews add
    * to.
    */
   void removeWebView(WebView v) {
	   RelativeLayout layout = (RelativeLayout) findViewById(R.id.gamewindow);
	   layout.removeView(v);
   }
   
	/**************************************************
	 * アクティビティメソッドのオーバーライドです *
	 **************************************************/
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogUtil.debug(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);

    	super.onActivityResult(requestCode, resultCode, data);
   
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
	/**
	 * アクティビティの開始時に呼び出されます。
	 */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
    	super.onCreate( savedInstanceState );
    	
        // Cancels any alarm that was scheduled when the game last paused or was destroyed.
        stopAlarm();
    	
    	/* 通話中の場合にはゲームを中断する */
        int callState = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        LogUtil.debug(TAG, "TelephonyManager.getCallState()="+callState);
        // During a call the task is sent to the background, but setup continues, so the game is
        // fully built when it returns.
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            this.moveTaskToBack(true);
            LogUtil.debug(TAG, "this.moveTaskToBack()");
        }
        
        //  メンバ変数へアクティビティとアプリケーションコンテキストを保存。
        this.activity = this;
        // Both the instance copy and the static appContext hold the application context rather
        // than the activity. onKeyDown reads strings from the instance copy.
        appContextCopy = this.getApplicationContext();
        // アプリケーションコンテキストは、やむを得ずstaticに。
        this.appContext = appContextCopy;

       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
       // Chooses between two layout resources by orientation. Both must contain the gamewindow
       // container used in initViews.
       boolean rotateView = (d.getWidth() < d.getHeight());
       
        if (rotateView) {
        	setContentView(2130903042);
        }else {
    	    setContentView(2130903041);
        }

        // ここで画面を初期化する
        initViews();

        onAppStart();

        // A failed sound copy is ignored, and preload still runs on whatever files exist.
        if (soundManager != null) {
			/* サウンドファイルをアセットからコピーする */
            try {
            	copySoundAssets();
			} catch (IOException e) {
			}
			soundManager.preload();
        }
        
		// Billing is set up last, after the view and sound are ready.
		initBilling();
    }
    
    
    /**
     * Reports false whenever appContext is null, as it is after onDestroy.
     */
    public static boolean isKeyguardLocked() {
    	boolean locked = false;
    	
    	if (appContext != null) {
    		KeyguardManager manager = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);
    		locked = manager.inKeyguardRestrictedInputMode();
    	}
    	
    	return locked;
    }
    
    // レジューム後のカウント処理。
    // カウント中はfalseを返し、10回数えた後にアプリリクエストを発行する。
    public static boolean tickResumeCountdown() {
    	// Returns true when no countdown is running. After onResume reset the count to 0, the
    	// first call resumes all sounds, and calls one to ten return false while the count climbs
    	// from 1 to 10. The eleventh call ends the countdown, sends app request 2 to native code
    	// and returns true.
    	boolean result = true;
    	
    	if (resumeCountdownActive == true) {
    		if (resumeCountdown == 0) {
        		if (soundManager != null) {
        			/* サウンドエンジンを再開する。*/
        			soundManager.resumeAll();
        		}
    		}
    		if (resumeCountdown < 10) {
    			resumeCountdown++;
    			result = false;
    		}else {
    			resumeCountdownActive = false;
    			SampleGameNatives.GameSetAppRequest(2);
    		}
    	}
    	
    	return result;
    }

    
    // ここで画面を構築する。
    private void initViews() {
    	// The view has to exist before setListener below, because the texture and text callbacks
    	// delegate straight to gameView.
    	gameView = new GameBridge2(this.getApplication(), true, 8, 0);
    	gameView.setActivity(this);
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.gamewindow);
        layout.addView(gameView);
        
		soundManager.setContext(this);
    	// Registers this activity as the receiver of native callbacks. From here on, any
    	// GameBridge method may be invoked.
    	SampleGameNatives.setListener(this);
    }
    
    private void onAppStart() {
    }
    
    public void onPauseHook() {
    }

    public void destroyHelper() {
    	LogUtil.debug(TAG, "Destroying helper.");
    }
    
    public void onResumeHook() {
    }

    public void onFinishHook() {
    }


    /*************************************************
	 * GameBridge（JNIインタフェース）実装部分です。*
	 ************************************************/

    @Override
    public void ClearFirst() {
		// Once false is stored under first_execution, IsFirst reports false on later starts.
		savePreference(firstExecutionKey, false);
    }
    
    @Override
    public int GetFacebookStatus() {
    	return 0;
    }
    
    @Override
    public void HideAdnet() {
    }
    
    @Override
    public boolean IsFirst() {
    	// The default is true, so a fresh install reports first execution until ClearFirst runs.
    	// getPreferences keeps these values per activity.
    	return readPreference(firstExecutionKey);
    }
    
    @Override
    public boolean IsShowAdnet() {
		return false;
	}

	@Override
	public void OnClearAlertView()  {
	}

	@Override
	public void OnClearWebView() {
        hideWebView();
	}
	
	@Override
	public boolean OnDrawTextTexture(int texture, String text,	int xP, int yP, int rotate, int size) {
		return gameView.drawTextTexture(texture, text, xP, yP, rotate, size);
	}

	@Override
	public void OnFacebookLogin() {
	}

	@Override
	public void OnFacebookLogout() {
	}
	
	@Override
	public int OnGetReloadCounter() {
		return gameView.getReloadCounter();
	}

	@Override
	public int OnGetSystemTime() {
		// The remainder is always below Integer.MAX_VALUE, so the cast cannot go negative. The
		// value restarts from 0 about every 24.8 days of milliseconds.
		return (int)(System.currentTimeMillis() % Integer.MAX_VALUE);
	}
	
	@Override
	public int OnGetTextureHeight(int texture)  {
		return gameView.getTextureHeight(texture);
	}

	@Override
	public int OnGetTextureID(int texture)   {
		return gameView.getTextureId(texture);
	}

	@Override
	public int OnGetTextureWidth(int texture)  {
		return gameView.getTextureWidth(texture);
	}

	@Override
	public int OnInputStreamClose(int handle) {
		// Returns 0 after closing, or -1 on any exception.
		int result = -1;
		try {
			// The cast happens after the handle has been freed, so a handle that holds a
			// non-stream is still freed before the ClassCastException is caught and -1 is
			// returned.
			Object o = streamRegistry.getObject(handle);
			streamRegistry.removeHandle(handle);
			// インプットストリーム以外で登録したものも破棄しようとして例外が帰るかもしれない。
			InputStream stream = (InputStream) o;
			stream.close();
			result = 0;
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnInputStreamClose: " + eNative.toString());
		}
		return result;
	}

	@Override
	public int OnInputStreamOpenLocalFile(String name) {
		int result = -1;
		try {
			// ローカル=アプリのオリジナルファイルという意味です。
			FileInputStream stream = this.openFileInput(name);
			// Returns the new handle on success. If the file is missing, openFileInput throws and
			// -1 is returned.
			result = streamRegistry.addHandle(stream);
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnInputStreamOpenLocalFile: " + eNative.toString());
		}
		return result;
	}

	@Override
	public int OnInputStreamOpenResourceFile(String name) {
		// Reads from bundled assets through an 8192-byte buffer and returns -1 if the asset cannot
		// be opened.
		int result = -1;
	    	try {
			// ここはasset配下のファイルを読み込む
			InputStream stream = new BufferedInputStream(getAssets().open(name), 8192);
		// インプットストリームをテーブルに登録する。
		result = streamRegistry.addHandle(stream);
	} catch (Exception eNative) {
		LogUtil.error(TAG, "OnInputStreamOpenResourceFile: " + eNative.toString());
	}
		return result;
	}

	@Override
	public byte[] OnInputStreamRead(int handle, int size) {
		// Returns the bytes read, or null on error. When size is 0 or less, it reads to end of
		// stream, and EOF at once yields an empty array rather than null.
		byte[] result = null;
		try {
			InputStream stream = (InputStream) streamRegistry.getObject(handle);
			ByteArrayOutputStream output = new ByteArrayOutputStream(); 
			byte[] buffer = new byte[1024];
			while (true) {
				int s = buffer.length;
				// Each pass reads at most 1024 bytes, or fewer when less remains. For size 2500,
				// the passes request 1024, 1024 and then 452.
				if (size > 0) {
					if (s > size)
						s = size;
				}
				s = stream.read(buffer, 0, s);
				if (s == -1)
					break;
				output.write(buffer, 0, s);
				// The loop tracks bytes actually returned, so short reads are followed by further
				// passes until size is used up or EOF arrives.
				if (size > 0) {
					size -= s;
					if (size <= 0)
						break;
					}
				}
			result = output.toByteArray();
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnInputStreamRead: " + eNative.toString());
		}
	return result;
	}


	@Override
	public int OnInputStreamSkip(int handle, int size) {
		int result = -1;
		try {
			InputStream stream = (InputStream) streamRegistry.getObject(handle);
			// Returns the count actually skipped, which can be less than size near the end of the
			// stream.
			result = (int) stream.skip(size);
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnInputStreamSkip: " + eNative.toString());
		}
		return result;
	}

	@Override
	public int OnLoadTextTexture(String text)    {
		return gameView.loadTextTexture(text);
			}
	
	@Override
	public int OnLoadTexture(String path) {
		return gameView.loadTexture(path);
		}
	
	@Override
	public int OnMeasureString(String text)  {
		return gameView.measureString(text);
	}

	@Override
	public void OnMessage(String message) {
		 LogUtil.debug(TAG, "System Message2 : "+message );
	}
	
	@Override
	public int OnOutputStreamClose(int handle)   {
		int result = -1;
		try {
			Object o = streamRegistry.getObject(handle);
			streamRegistry.removeHandle(handle);
			OutputStream stream = (OutputStream) o;
			stream.close();
			result = 0;
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnOutputStreamClose: " + eNative.toString());
		}
		return result;
	}
	
	@Override
	public int OnOutputStreamOpenLocalFile(String name) {
		int result = -1;
		try {
			// ローカル=アプリのオリジナルファイルという意味です。
			FileOutputStream stream = openFileOutput(name, Context.MODE_PRIVATE);
			
			// アウトプットストリームをテーブルに登録する。
			result = streamRegistry.addHandle(stream);
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnOutputStreamOpenLocalFile: " + eNative.toString());
		}
		return result;
	}
	
	@Override
	public int OnOutputStreamWrite(int handle, byte[] data) {
		// Returns data.length after a successful write. A null array or a handle that holds no
		// OutputStream gives -1.
		int result = -1;
		try {
			OutputStream stream = (OutputStream) streamRegistry.getObject(handle);
			stream.write(data);
			result = data.length;
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnOutputStreamWrite: " + eNative.toString());
		}
		return result;
	}
	
	@Override
	public void OnPlaySound(int soundId) {
    	if (this.soundManager != null) {
    		try{
    			this.soundManager.play(soundId);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnPlaySound: " + eNative.toString());
    		}
    	}
	}
	
	@Override
	public byte[] OnReadFile(String fileName, int offset, int size) {
		byte[] result = null;
		
		try {
			// Same chunked reading as OnInputStreamRead, but on a fresh asset stream that is
			// opened and closed per call.
			InputStream fis = new BufferedInputStream(getAssets().open(fileName), 8192);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The skip result is not checked. With offset 100 and size 0, the call returns every
			// byte from position 100 to the end.
			fis.skip(offset);
			byte[] buffer = new byte[1024];
			while(true) {
				int s = buffer.length;
				if (size > 0) {
					if (s > size) s = size;
				}
				s = fis.read(buffer, 0, s);
				if (s == -1) break;
				bos.write(buffer, 0, s);

				if (size > 0) { 
					size -= s;
					if (size <= 0) break;
				}
			}
			fis.close();
			result = bos.toByteArray();
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnReadFile: " + eNative.toString());
		}
		return result;
	}
	
	@Override
	public byte[] OnReadGameData(String fileName, int size) {
		byte[] result = null;
		
		// ローカル=アプリのオリジナルファイルという意味です。
		File file = getFileStreamPath(fileName);
				
		// 存在しないファイルを読み込もうとしないよう、
		//  事前にファイルの存在チェックを行う。
		if (file.exists()) {
			// Returns null for a missing file, so a caller can tell "no save" from an empty one.
			try {
				FileInputStream stream = openFileInput(fileName);
				// 実ファイルサイズ
				int actualSize = stream.available(); 
				// 引数によって必要なだけ読む。
				result = new byte[(size > 0)? size: actualSize];
				// The buffer is sized by size when positive, otherwise by available(). Asking for
				// 512 bytes of a 300-byte file returns 512 bytes, with the bytes past the data
				// left zero.
				stream.read(result);
				stream.close();
			} catch (Exception eNative) {
				LogUtil.error(TAG, "OnReadGameData: " + eNative.toString());
			}
		}
		return result;
	}
	
	@Override
	public boolean OnRemoveTexture(int texture) {
		return gameView.removeTexture(texture);
	}
	
	@Override
	public boolean OnSelectSNS() {
    	// Opens the sharing choice from the handler and reports true before the dialog appears.
    	Runnable task = new StorageDialogRunnable(this, this);
    	mHandler.post(task);

    	return true;
	}
	
	@Override
	public boolean OnSendFacebook() {
		// とりあえず未実装
		return false;
	}
	
    
	@Override
	public int OnSetAlertView(String title, String message, String yestext, String notext) {
		// Reset before posting, so polling through OnUpdateAlertView sees -1 until something
		// assigns a new value.
		alertResult = -1;
    	Runnable task = new AlertDialogRunnable(this, this, title, message, yestext, notext);
    	mHandler.post(task);
    	// Returns 0 at once. The dialog is shown asynchronously, so the answer has to be polled.
    	return 0;
   	}

    
	@Override
	public void OnSetBgmVolume(float vol) {
    	if (this.soundManager != null) {
    		// volはfloat型
    		try{
    			this.soundManager.setBgmVolume(vol);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnSetVolume: " + eNative.toString());
    		}
    	}
	}
	
	@Override
	public void OnSetSeVolume(float vol) {
    	if (this.soundManager != null) {
    		// volはfloat型
    		try{
    			this.soundManager.setSeVolume(vol);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnSetVolume: " + eNative.toString());
    		}
    	}
	}
	
	@Override
	public void OnSetVibrator(int millis) {
		Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// The native side supplies the duration in milliseconds.
		vibrator.vibrate(millis);
	}
	
	@Override
	public void OnSetVolume(float vol) {
    	if (this.soundManager != null) {
    		// volはfloat型
    		try{
    			this.soundManager.setAllVolume(vol);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnSetVolume: " + eNative.toString());
    		}
    	}
	}
	
	@Override
	public int OnSetWebView(String url, float left, float top, float right, float height) {
        // Stores the request only. Building the view happens later through postWebLoad, which
        // reads these fields.
        webUrl = url;
        // Only webTop and webHeight are read by createWebView.
        webLeft = left;
        webTop = top;
        webRight = right;
        webHeight = height;
        postWebLoad();
		// The caller receives -1 in every case, regardless of whether the page later loads.
		return -1;
	}
	
	// アラームセット
	// millis:SampleGameNativesから引数として渡された値
	@Override
	public void OnStartAlarm(int millis) {

		LogUtil.debug("TamagotchiMainActivity", "OnStartAlarm()");

    	TMGC_AlarmService.setStopAlarm(false);
    	// Unlike startAlarm, this schedules a single alarm millis from now, without rebuilding the
    	// alarm info file.
    	AppUtil.setAlarmAfterMillis(getApplicationContext(), mvAlarmReceiver.class, millis );
	}

	// アプリ内部でPNGをキャプチャーする。
	@Override
	public  void OnStartCapture (int param) {
		// Only sets a flag on the view. The capture is taken later by gameView, not during this
		// call.
		gameView.setCaptureRequested(true);
	}
	
	// アラーム停止
	@Override
	public void OnStopAlarm() {

		LogUtil.debug("TamagotchiMainActivity", "OnStopAlarm()");
		
    	AppUtil.cancelAlarm(getApplicationContext(), mvAlarmReceiver.class);
    	TMGC_AlarmService.setStopAlarm(true);
	}

	
	@Override
	public void OnStopSound(int soundId) {
    	if (this.soundManager != null) {
    		try{
    			this.soundManager.stop(soundId);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnStopSound: " + eNative.toString());
    		}
    	}
	}

	@Override
	public void OnSysError(String message) {
    	// The message is queued before the sleep, so it can be shown while this thread waits.
    	Runnable task = new SystemMessageRunnable(this, message);
    	mHandler.post(task);

    	try {
    	    // Blocks the calling thread for 8 seconds, then finishes the activity.
    	    Thread.sleep(8000);
    	} catch(InterruptedException e) {
    	}
		
		finish();
	}
	
	/* 発音判定 */
	@Override
	public boolean OnTestSound(int soundId) {
		boolean result = false;
		
    	if (this.soundManager != null) {
    		try{
    			result = this.soundManager.isPlaying(soundId);
    		} catch (Exception eNative) {
    			LogUtil.error(TAG, "OnStopSound: " + eNative.toString());
    		}
    	}
		return result;
	}

	
	/*
	 * スレッド作成ツール
	 */
	@Override
	public int OnThreadCreate(int functionNo, int threadNo) {
		// Each native thread runs ThreadCreateRunnable with its function and thread numbers.
		Thread thread = new Thread(new ThreadCreateRunnable(this, functionNo, threadNo));
		// テーブルに登録する
		ThreadHolder holder = new ThreadHolder(thread);
		// The returned index is the list size before adding, so the first thread gets 0 and the
		// second 1. Entries are never removed, so indices keep rising.
		int result = threadList.size();
    	threadList.add(holder);

    	thread.start();
    	
		return result;
	}
	
	@Override
	public int OnUpdateAlertView() {
		return alertResult;
	}



	@Override
	public boolean OnWriteGameData(String fileName, byte[] data) {
		boolean result = false;
		try {
			// MODE_PRIVATE replaces any existing file of the same name. The inner finally closes
			// the stream even when write fails.
			FileOutputStream stream = openFileOutput(fileName, Context.MODE_PRIVATE);
			// 書き込み
			try {
				stream.write(data);
			} finally {
				stream.close();
			}
			result = true;
		} catch (Exception eNative) {
			LogUtil.error(TAG, "OnWriteGameData: " + eNative.toString());
		}
		return result;
	}
	
	@Override
	public void SetAdnetVisible(int visible) {
	}
	
	@Override
	public void ShowAdnet() {
	}

	
	
	void savePreference(String key, boolean value) {
		// Writes to the activity's own preference file. commit stores the value synchronously
		// before returning.
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor	spe = sp.edit();
		spe.putBoolean(key, value);
		spe.commit();
        LogUtil.debug(TAG, "Saved data: " + key + " = " + String.valueOf(value));
    }
    
    void onFlagChanged(boolean isFlagChanged) {
    }

    void showError(String message) {
        LogUtil.error(TAG, "**** TrivialDrive Error: " + message);
        showMessage("Error: " + message);
    }

    void showMessage(String message) {
    	Runnable task = new MessageDialogRunnable(this, this, message);
    	mHandler.post(task);
    }

	
	boolean readPreference(String key) {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		// An absent key reads as true, which IsFirst relies on.
		return sp.getBoolean(key, true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.debug(TAG, "call onNewIntent() intent=" + intent);
    }



    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(TAG, "call onStart()");
    }

    
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug(TAG, "call onStop()");
    }

    
    @Override
    public void onResume() {
        LogUtil.debug(TAG, String.format("activity onResume"));
        super.onResume();

        // The view resumes here, but sound waits until the first tickResumeCountdown call.
        gameView.onResume();
        resumeCountdownActive = true;
        resumeCountdown = 0;
        
        // Cancels the alarms that onPause scheduled.
        stopAlarm();        
        
    }
	
    // アプリのバックボタンが押された時に、終了するかどうか確認する。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			String GAME_EXIT_MESSAGE_YESLABEL;
    			String GAME_EXIT_MESSAGE_NOLABEL;
    			// Both button labels are fetched by raw resource ID through the context saved in
    			// onCreate.
    			GAME_EXIT_MESSAGE_YESLABEL = appContextCopy.getString(2130968584);
    			GAME_EXIT_MESSAGE_NOLABEL= appContextCopy.getString(2130968585);
    			// Part 0 shows the exit confirmation. Any other part hands the back key to native
    			// code as app request 3. The key is consumed in both branches.
    			if (SampleGameNatives.GameGetPart() == 0x00) {

        			String GAME_EXIT_MESSAGE = appContextCopy.getString(2130968587);
    				LogUtil.debug(TAG, "onKeyDown:BackKey:AppExitDialog");
    				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	            builder.setMessage(GAME_EXIT_MESSAGE)
    	                    .setCancelable(false)
    	                    .setPositiveButton(GAME_EXIT_MESSAGE_YESLABEL,  new ExitClickListener(this))
    	                    .setNegativeButton(GAME_EXIT_MESSAGE_NOLABEL, new DismissClickListener(this));
    	            AlertDialog alert = builder.create();
    	            // ok(yes)押したときはExitClickListener呼ばれる
    	        	alert.show();
    			}else {
    				SampleGameNatives.GameSetAppRequest(3);
    			}
            }else {
            	// Every key other than back follows the platform's default handling.
            	result = super.onKeyDown(keyCode, event);
            }
    	
		return result;
	}
	
    @Override
    public void onPause() {
    	LogUtil.debug(TAG, String.format("activity onPause"));
    	super.onPause();

    	// Pauses the view, pauses sound and then schedules alarms, the reverse of what onResume
    	// undoes.
    	gameView.onPause();
    	
        if (soundManager != null) {
			soundManager.pauseAll();
        }
		
        startAlarm();
    }
    

    
    @Override
    public void onUpgradeAppButtonClicked() {
    }
	
	
	/*
	 * サウンドアセットのコピー
	 */
	public void copySoundAssets() throws IOException {
		boolean completed;
		
		// コピーしたかそうでないかを把握する。
		try {
			// The marker file's first byte equals copyMarkerValue once a full copy has been
			// recorded.
			FileInputStream inputStream = this.openFileInput("copyend.dat");
			byte[] bytes = new byte[64];
			inputStream.read(bytes);
			inputStream.close();
			
			// An empty marker file leaves bytes[0] at 0, so it counts as not copied. Any read
			// error other than a missing file abandons the copy.
			completed = (bytes[0] == copyMarkerValue);
		}catch(FileNotFoundException fe) {
			// 単にまだ作ってないだけ。
			completed = false;
		}catch(IOException e) {
			// 何かしでかした…。
			return;
		}
		
		// コピーするんかい？
		if (!completed) {
			// サウンドフォルダの情報を得る。
			AssetManager assets = this.getResources().getAssets();
			// When the folder lists nothing, no marker is written, and the listing is checked
			// again on every start.
			String[] files = assets.list("sound_se");
			
			if (files != null && files.length != 0) {
				assets = this.getResources().getAssets();
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				boolean failed = false;
				for (String fileName : files) {
					// Each file is opened fresh, but a failure between open and close leaves that
					// pair of streams unclosed, because the catch blocks close nothing and the next
					// loop pass reuses the variables.
					try {
						inputStream = assets.open("sound_se/" + fileName);
						// Assets are copied flat into app storage under their bare names, dropping
						// the sound_se/ prefix.
						outputStream = this.openFileOutput(fileName, Context.MODE_PRIVATE);
						byte[] bytes = new byte[4096];
						while(true) {
							int size = inputStream.read(bytes);
							if (-1 == size) break;
							if (0 < size) {
								outputStream.write(bytes, 0, size);
							}
						}
						outputStream.close();
						inputStream.close();
					}catch(FileNotFoundException fe) {
						failed = true;
					}catch (IOException e) {
						failed = true;
					}
				}
				// A file that failed inside the loop leaves no marker either, so the next start
				// copies again.
				if (failed) return;
				// コピーの完了を記録する。
				byte[] bytes = new byte[64];
				// The marker is written only after the loop, so a crash part way through leaves no
				// marker and the next start copies every file again.
				bytes[0] = copyMarkerValue;
				outputStream = this.openFileOutput("copyend.dat", Context.MODE_PRIVATE);
				// Only one byte of the 64-byte array is written, which is all the check above
				// reads.
				outputStream.write(bytes, 0, 1);
				outputStream.close();
			}
		}

	}
	
	/*
	 * プロセスキル
	 */
    public void killProcess() {
    	int pid = android.os.Process.myPid();
    	// Ends the whole process, so static state such as soundManager and mHandler starts fresh
    	// on the next launch.
    	android.os.Process.killProcess(pid);
    }
    

    
    /**
     * このアプリクラスを破棄します。
     */
    @Override
    public void onDestroy() {
    	
        // Alarms are scheduled before shutdown, because the process is killed at the end of this
        // method.
        startAlarm();

    	destroyHelper();
    	
    	LogUtil.debug(TAG, "call onDestroy()[game_term()start]");
    	
    	// The native game is terminated before the view and sound are released.
    	SampleGameNatives.GameTerm();

    	LogUtil.debug(TAG, "call onDestroy()[game_term()end]");

    	gameView.release();
    	
		if (soundManager != null) {
			soundManager.releaseAll(this);
		}
		// Clearing the static context makes saveCaptureImage, saveCaptureToGallery and
		// isKeyguardLocked return false from here on.
		appContext = null;
		resumeCountdownActive = false;

		// 課金部分の解放
		disposeBilling();

		
    	super.onDestroy();
        LogUtil.debug(TAG, "call onDestroy()");

        System.gc();
        
        // Killing the process comes after super.onDestroy, so the framework's own teardown has
        // already run.
        this.killProcess();
    }
    
}
