package com.zenratra.zhaobu.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.AbstractListActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.service.ZhaobuApi;

import java.io.File;

public class AudioPlayer extends MediaPlayer implements View.OnClickListener {
	/**
	 * 播放栏主题, 0:蓝色主题; 1:橙色主题
	 */
	public int colorTheme = 0;
	private AbstractBaseActivity activity;
	String currentLink;
	private ImageView animView;
	private Uri currentUri;
	private AudioManager audioManager;
	private float density;
	int visibleItemCount;
	int firstVisiblePosition;
	int playingPosition = -1;
	Handler mainHandler;

	public AudioPlayer(AbstractBaseActivity activity) {
		this.activity = activity;
		this.density = activity.getResources().getDisplayMetrics().density;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		this.mainHandler = new Handler(Looper.getMainLooper());
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume == 0)
			// 音量为0时，默认设定为最大声音的30%
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * 0.3), 0);
	}

	public void startLoadingAnimation() {
		if (animView != null) {
			animView.setBackgroundResource(R.anim.loading_blue);
			Drawable bgDrawable = animView.getBackground();
			if (bgDrawable != null && bgDrawable instanceof AnimationDrawable)
				((AnimationDrawable) bgDrawable).start();
		}
	}

	/**
	 * 播放指定的资源 id 音频
	 * 
	 * @param resId
	 *            android 资源
	 */
	public void playResource(int resId) {
		if (!isPlaying()) {
			Uri uri = Uri.parse("android.resource://com.zenratra.zhaobu/raw/" + resId);
			play(uri, null);
		}
	}

	public void play(Uri uri, ImageView playView) {
		markCurrentStopped();
		animView = playView;
		currentLink = null;
		currentUri = uri;
		startPlayback();
	}

	/**
	 * 初始化播放器的按钮
	 */
	public void bindLink(View view, String link, int voiceLength) {
		bindLinkView(view, link, null, voiceLength);
	}

	/**
	 * 初始化播放器的按钮
	 */
	public void bindLinkView(View view, String link, Uri uri, int voiceLength) {
		if (StringUtils.isEmpty(link) && uri == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setTag(R.id.tag_link, link);
			view.setTag(R.id.tag_uri, uri);
			view.setOnClickListener(this);
			View v = view.findViewById(R.id.message_layout);
			if (v != null) {
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.width = DisplayUtil.dip2px((int) (70 + voiceLength * 0.5), density);
				v.setLayoutParams(params);
			}
		}
	}

	public void markPlaying(ImageView v) {
		if (v != null) {
			v.setTag(R.id.tag_play, true);
			Drawable bgDrawable = v.getBackground();
			if (bgDrawable != null && bgDrawable instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) bgDrawable;
				if (animationDrawable.isRunning())
					animationDrawable.stop();
			}
			v.setBackgroundResource(colorTheme == 0 ? R.anim.yy_audio_player : R.anim.yy_audio_player_orange);
			bgDrawable = v.getBackground();
			if (bgDrawable != null && bgDrawable instanceof AnimationDrawable)
				((AnimationDrawable) bgDrawable).start();
		}
	}

	/**
	 * 注册在列表上
	 * 
	 * @param listActivity
	 */
	public final void attachToList(AbstractListActivity listActivity) {
		int headerCount = listActivity.getListView().getHeaderViewsCount();
		listActivity.setScrollListener(new AudioScrollListener(this, headerCount));
	}

	public boolean hasCachedVoice(String link) {
		ZhaobuApi api = getAppService();
		String path = buildVoicePath(link);
		return api.getFileInDir(path).exists();
	}

	public boolean saveVoice(String link, byte[] bytes) {
		boolean result = false;
		String path = buildVoicePath(link);
		if (bytes != null && bytes.length > 0) {
			ZhaobuApi api = getAppService();
			result = api.saveToDir(path, bytes);
		}
		return result;
	}

	public String buildVoicePath(String link) {
		ZhaobuApi api = getAppService();
		String filename = api.keyFor(link);
		return "/VOICE/" + filename;
	}

	public void markCurrentPlaying() {
		markPlaying(animView);
	}

	public void markStopped(ImageView v) {
		if (v != null) {
			v.setTag(R.id.tag_play, false);
			Drawable bgDrawable = v.getBackground();
			if (bgDrawable != null && bgDrawable instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) bgDrawable;
				if (animationDrawable.isRunning())
					animationDrawable.stop();
			}
			v.setBackgroundResource(colorTheme == 0 ? R.drawable.yy_audio_player_3
					: R.drawable.yy_audio_player_orange_3);
		}
	}

	public void markCurrentStopped() {
		markStopped(animView);
	}

	public void startPlayback() {
		if (StringUtils.isNotEmpty(currentLink) && !hasCachedVoice(currentLink)) {
			ensureDownloaded();
		} else {
			markCurrentPlaying();
			try {
				if (isPlaying())
					stop();
				reset();
				if (currentUri == null && StringUtils.isNotEmpty(currentLink)) {
					ZhaobuApi api = getAppService();
					File file = api.getFileInDir(buildVoicePath(currentLink));
					currentUri = Uri.fromFile(file);
				}
				setDataSource(activity, currentUri);
				prepare();
				getHelper().pauseMusic(true);
				start();
				setOnCompletionListener(new PlaybackCompletionListener(this));

			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				stopPlayback();
			}
		}
	}

	public boolean ensureDownloaded() {
		boolean isReady = false;
		String link = currentLink;
		if (StringUtils.isNotEmpty(link) && !hasCachedVoice(link)) {
			startLoadingAnimation();
			ZhaobuApi api = getAppService();
			PrepareAudioTask task = new PrepareAudioTask(this, link);
			api.execute(task);
			isReady = false;
		} else {
			isReady = true;
		}
		return isReady;
	}

	public void stopPlayback() {
		playingPosition = -1;
		markCurrentStopped();
		try {
			if (isPlaying())
				stop();
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		getHelper().pauseMusic(false);
	}

	public ZhaobuApi getAppService() {
		return activity.getAppService();
	}

	public MediaHelper getHelper() {
		return activity.getMediaHelper();
	}

	@Override
	public void onClick(View v) {
		playingPosition = NumberUtils.getInt(v.getTag(R.id.tag_position), -1);
		ImageView newAnimView = (ImageView) v.findViewById(R.id.yy_player);
		String link = StringUtils.getString(v.getTag(R.id.tag_link), null);
		Uri uri = (Uri) v.getTag(R.id.tag_uri);
		// 如果目标播放音频按钮是当前的按钮，且正在播放，则停止播放
		if (newAnimView == animView) {
			if (isPlaying()) {
				stopPlayback();
			} else {
				markCurrentStopped();
				currentLink = link;
				currentUri = uri;
				startPlayback();
			}
		} else {
			if (isPlaying()) {
				stopPlayback();
				// stopPlayback cleared the position; it is this item's again.
				playingPosition = NumberUtils.getInt(v.getTag(R.id.tag_position), -1);
			}
			markCurrentStopped();
			animView = newAnimView;
			currentLink = link;
			currentUri = uri;
			startPlayback();
		}
	}

	@Override
	public void release() {
		stopPlayback();
		super.release();
	}

}
