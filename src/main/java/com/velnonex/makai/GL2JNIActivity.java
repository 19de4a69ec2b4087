/*
 * Hosts the native game engine and joins it to Android. onCreate hands the assets, a SoundEng and
 * an ActivityCallback to GL2JNILib's statics, then stacks a GL ES 2 surface and a hidden text box
 * in a FrameLayout. The activity is also the renderer. On the GL thread, a new surface flags the
 * font texture for rebuilding, a size change initialises the engine and passes the sign-in flag,
 * and each frame steps the engine. Touches and finished text go to GL2JNILib, and pause and resume
 * reach both the surface view and the sound engine.
 */
package com.velnonex.makai;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.velnonex.gamelib.GL2JNILib;
import com.velnonex.gamelib.SoundEng;

import gameservices.GameServicesClient;

public class GL2JNIActivity extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener, TextView.OnEditorActionListener {
	GLSurfaceView mView;
	SoundEng mSoundEng;
	GameServicesClient mGameServices = new GameServicesClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GL2JNILib.InitLib(getAssets(), this);
		mSoundEng = new SoundEng();
		GL2JNILib.InitSoundEng(mSoundEng);
		ActivityCallback callback = new ActivityCallback();
		callback.mContext = this;
		// The library keeps this callback in a static field, so each new onCreate replaces the
		// activity it reaches.
		GL2JNILib.mVipCallBack = callback;

		mView = new GLSurfaceView(this);
		// The client version must be set before setRenderer, which starts the GL thread;
		// GLSurfaceView throws if it comes after.
		mView.setEGLContextClientVersion(2);
		mView.setRenderer(this);
		mView.setOnTouchListener(this);
		// The text box stays hidden until the engine asks for text (GL2JNILib.GetInputString)
		EditText editBox = new EditText(this);
		editBox.setVisibility(View.GONE);
		editBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editBox.setOnEditorActionListener(this);
		// Kept in a static field so the library can show the box and fill its text when the engine
		// asks for input.
		GL2JNILib.mainEditBox = editBox;

		FrameLayout layout = new FrameLayout(this);
		layout.addView(mView);
		// The box is added after the GL view, so it draws on top, across the full width and at the
		// frame's top edge.
		layout.addView(editBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the view stops onDrawFrame calls; the sound engine pauses its music, and
		// GL2JNIActivityTest shows music stopped before a pause stays stopped after resume.
		mView.onPause();
		mSoundEng.OnActivityPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mSoundEng.OnActivityResume();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new GL context has lost the font texture
		GL2JNILib.mbReCreateFontTexture = true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Runs for the first surface and again on every resize, so the engine can be initialised
		// more than once.
		GL2JNILib.init(width, height);
		GL2JNILib.setAllowLoginC(mGameServices.canSignIn() ? 1 : 0);
	}

	public void onDrawFrame(GL10 gl) {
		GL2JNILib.step(getAssets());
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		int count = event.getPointerCount();
		// The lifting finger is still in this event, so it is left out of the count. Example: with
		// two fingers down and one lifting, count goes from 2 to 1; when the last finger lifts,
		// count is 0.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			count--;
		}
		// The loop uses the full pointer count, not count, so the lifting finger's position is
		// still sent, but with the reduced count.
		for (int i = 0; i < event.getPointerCount(); i++) {
			GL2JNILib.TouchUpdate(event.getX(i), event.getY(i), count, i);
		}
		// Returning true keeps the later events of the gesture coming to this listener.
		return true;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			// Other actions return false so the platform's default handling applies.
			return false;
		}
		// The text is stored in the library's static field before the engine is notified, so it is
		// already there when ImeUpdate runs.
		GL2JNILib.gInputString = v.getText().toString();
		GL2JNILib.ImeUpdate(GL2JNILib.gInputString);
		v.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return true;
	}

	/**
	 * Passes the three ints unchanged to the client; GL2JNIActivityTest shows
	 * GL2JNILib.UpdateGameServices arriving here.
	 */
	public void UpdateGameServices(int nType, int nID, int nParam) {
		mGameServices.update(nType, nID, nParam);
	}
}
