/*
 * Application subclass that sets up crash reporting, loads every button and error sound into one
 * SoundPool at startup, and plays them on demand when sound is on. Sound ids live in public static
 * ints filled by loadSounds, so activities such as the adjustment screen pass them to playSound.
 * It also reports whether a Wi-Fi or mobile network is connected.
 */
package com.nordelio.android;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvevan.android.R;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class ApplicationEx extends Application {

	public static final String TAG = "ApplicationEx";
	/**
	 * Package-private pool shared by loadSounds and playSound.
	 */
	SoundPool sounds; 
	private AudioManager mAudioManager;
	/**
	 * Overwritten with the current music stream volume on each playSound call.
	 */
	float currentVol = 0.4f; // Volume used for all sounds of the application
	private boolean isSoundsOn=true;
	
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		  ACRA.init(this);
		// Sounds load before super.onCreate, so the static ids are set before any activity can
		// play them.
		loadSounds();
		super.onCreate();
	}


	/**
	 * Returns true when at least one network of type WIFI or MOBILE reports connected; other
	 * network types are ignored.
	 */
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Scans every network rather than stopping early, setting a flag per type.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")){
				if (ni.isConnected()){
					HaveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")){
				if (ni.isConnected()){
					HaveConnectedMobile = true;
				}
			}
		}
		if(HaveConnectedWifi || HaveConnectedMobile)	{
			connected = true;
		}
		return connected;
	}

	/*___________________________SOUND RESOURCES RELATED___________________________*/
	
	public void loadSounds(){	
		
		// Allows up to 15 streams at once on the music stream; the last argument is the
		// sample-rate quality setting.
		sounds = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


		// Each load returns a pool id used later by play. Loading runs asynchronously, so playing
		// right after startup may produce no sound.
		SOUND_BUTTON_CLOSE = sounds.load(getApplicationContext(), R.raw.button_close, 1);
		SOUND_BUTTON_VALIDATE = sounds.load(getApplicationContext(), R.raw.button_validate, 1);
		SOUND_BUTTON_OK_JAI_TT_COMPRIS_V1 = sounds.load(getApplicationContext(), R.raw.button_ok_i_get_it, 1);
		SOUND_BUTTON_HOME = sounds.load(getApplicationContext(), R.raw.button_home, 1);
		SOUND_ERROR_OUPS_BABY = sounds.load(getApplicationContext(), R.raw.error_oups_take_another_picture, 1);
		SOUND_ERROR_EUH = sounds.load(getApplicationContext(), R.raw.error_euh_an_error_occured, 1);
		SOUND_ERROR_NOCONNECTION= sounds.load(getApplicationContext(), R.raw.error_bouh_no_connexion, 1);
		SOUND_SIDEBYSIDE_SON_SEUL = sounds.load(getApplicationContext(), R.raw.side_by_side_appearance, 1);
		SOUND_MENU1 = sounds.load(getApplicationContext(), R.raw.button_menu_1, 1);
		SOUND_MENU2 = sounds.load(getApplicationContext(), R.raw.button_menu_2, 1);
		SOUND_MENU3 = sounds.load(getApplicationContext(), R.raw.button_menu_3, 1);
		SOUND_MENU4 = sounds.load(getApplicationContext(), R.raw.button_menu_4, 1);
		SOUND_CAMERA= sounds.load(getApplicationContext(), R.raw.button_take_a_picture, 1);
		SOUND_BUTTON_NO = sounds.load(getApplicationContext(), R.raw.button_no, 1);
		SOUND_BUTTON_YES = sounds.load(getApplicationContext(), R.raw.button_yes, 1);
		
	}
	

	public boolean isSoundsOn() {
		return isSoundsOn;
	}

	public void setSoundon(boolean soundsOn) { //On/Off
		this.isSoundsOn = soundsOn;
	}

	/**
	 * Does nothing while sound is off. Plays once at priority 1, normal rate, with no loop.
	 */
	public void playSound(int num) {
		if (isSoundsOn) {
			currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			sounds.play(num, currentVol, currentVol, 1, 0, 1f);		
		}
	}


	/**
	 * These ids stay 0 until loadSounds runs.
	 */
	public static int SOUND_SIDEBYSIDE_SON_SEUL;
	public static int SOUND_BUTTON_YES;
	public static int SOUND_BUTTON_NO;
	
	//NAVIGATION BUTTON SOUNDS
	public static int SOUND_BUTTON_CLOSE;
	public static int SOUND_BUTTON_VALIDATE;
	public static int SOUND_BUTTON_OK_JAI_TT_COMPRIS_V1;
	public static int SOUND_BUTTON_HOME;
	
	//MENU IMAGES ENTRINES
	public static int SOUND_MENU1;
	public static int SOUND_MENU2;
	public static int SOUND_MENU4;
	public static int SOUND_MENU3;

	//ERROR
	public static int SOUND_ERROR_OUPS_BABY;
	public static int SOUND_ERROR_EUH;
	public static int SOUND_ERROR_NOCONNECTION;
	
	
	//CAMERA ACTIVITY
	public static int SOUND_FLIP_INTRO;
	public static int SOUND_CAMERA;

}
