/*
 * Base screen built on ActivityGroup. onCreate loads the raw city and category constants, builds
 * the Volley queue and image loader, and fetches a QiniuTokenStore token for a logged-in user. The
 * navigation bar, media helper, voice player and other helpers are created lazily against
 * getHostActivity(). onActivityResult turns media results into calls to the onImageLoaded and
 * onImagesLoaded hooks, tagged with the slot that asked for them, while the lifecycle callbacks
 * pause and resume playback, the banner, analytics and the message socket.
 */
package com.zenratra.zhaobu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.app.purchase.QuotePurchaseActivity;
import com.zenratra.zhaobu.app.release.ReleaseDemandActivity;
import com.zenratra.zhaobu.cache.AnalyticsUtils;
import com.zenratra.zhaobu.cache.BitmapCache;
import com.zenratra.zhaobu.cache.JsonDataStore;
import com.zenratra.zhaobu.entity.DeviceId;
import com.zenratra.zhaobu.entity.constant.CityAreaConstant;
import com.zenratra.zhaobu.entity.constant.IndustryCategoryConstant;
import com.zenratra.zhaobu.helper.AudioPlayer;
import com.zenratra.zhaobu.helper.ImageBanner;
import com.zenratra.zhaobu.helper.JsonPreferences;
import com.zenratra.zhaobu.helper.MediaHelper;
import com.zenratra.zhaobu.helper.NavigationBar;
import com.zenratra.zhaobu.helper.QiniuTokenStore;
import com.zenratra.zhaobu.helper.VoiceInputHelper;
import com.zenratra.zhaobu.message.MessageManager;
import com.zenratra.zhaobu.service.CacheKeys;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApi;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import java.util.ArrayList;

public class AbstractBaseActivity extends ActivityGroup {

  /**
   * Bound to the looper of the thread that builds the activity, normally the main thread; list
   * screens post delayed work through it.
   */
  public final Handler handler = new Handler();

  /**
   * Created in onCreate, then stopped and set to null in onDestroy, so it is null outside that
   * span.
   */
  public RequestQueue requestQueue;
  public ImageLoader imageLoader;
  /**
   * Set by subclasses. When present, its auto scroll stops in onPause and starts again in
   * onResume.
   */
  public ImageBanner imageBanner;

  private MediaHelper mediaHelper;
  private QiniuTokenStore tokenStore;
  private AudioPlayer voicePlayer;
  private VoiceInputHelper voiceInputHelper;
  private JsonPreferences jsonPreferences;

  /**
   * Slot of the image request in flight. It is copied from the media helper's captureSlot or
   * pickSlot and handed to onImageLoaded once the bitmap arrives.
   */
  private int imageSlot;

  private NavigationBar navigationBar;

  /**
   * Runs on every resume. It cancels the app's shown notifications, and restarts the message
   * socket when the user is logged in and the socket link has stopped.
   */
  private final void cancelNotifications() {
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancelAll();
    // 重连
    if (getCurrentUser().isLoggedIn() && !getMessageManager().getSocketLink().isRunning()) {
      getMessageManager().getSocketLink().start();
    }
  }

  public final NavigationBar getNavigationBar() {
    if (navigationBar == null) {
      navigationBar = new NavigationBar(this, getHostActivity());
    }
    return navigationBar;
  }

  /**
   * Chooses the exit animation in finish(). 1 fades, 2 (the default) slides in from the left and
   * out to the right, 3 pairs no_anim with out_to_bottom, and any other value keeps the system
   * animation.
   */
  protected int getTransitionType() {
    return 2;
  }

  /**
   * Empty hooks for subclasses. onImageLoaded receives one bitmap and onImagesLoaded a list of
   * file paths, each with the slot that requested it.
   */
  public void onImageLoaded(int slot, Bitmap bitmap) {
  }

  public void onImagesLoaded(int slot, ArrayList<String> pathList) {
  }

  /**
   * Goes through the overridden startActivity, so the caller's class name is added, then sets a
   * fade transition on the host activity.
   */
  public void launchActivity(Intent intent) {
    startActivity(intent);
    getHostActivity().overridePendingTransition(android.R.anim.fade_in,
        android.R.anim.fade_out);
  }

  /**
   * Nothing is cached here: each call asks ZhaobuApiImpl.getInstance, and getCurrentUser and
   * getMessageManager chain through it.
   */
  public final ZhaobuApi getAppService() {
    return ZhaobuApiImpl.getInstance(this);
  }

  public final User getCurrentUser() {
    return getAppService().getUser();
  }

  public final MessageManager getMessageManager() {
    return getCurrentUser().mMessageCentre;
  }

  public final MediaHelper getMediaHelper() {
    if (mediaHelper == null) {
      mediaHelper = new MediaHelper(this, getHostActivity());
    }
    return mediaHelper;
  }

  public final QiniuTokenStore getTokenStore() {
    if (tokenStore == null) {
      // The user's account is read only on the first call; later calls return the same store.
      tokenStore = new QiniuTokenStore(this, getCurrentUser().userAccount);
    }
    return tokenStore;
  }

  public Message getMessage() {
    // Returns null unless a subclass overrides it.
    return null;
  }

  public Activity getHostActivity() {
    // Helpers are built against the activity returned here, and the launch transitions are applied
    // to it. Subclasses can override it to hand them another activity.
    return this;
  }

  @Override
  public void finish() {
    // The animation is set after super.finish() so that it applies to this closing activity.
    super.finish();
    switch (getTransitionType()) {
    case 1:
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      break;
    case 2:
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      break;
    case 3:
      overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);
      break;
    default:
      break;
    }

  }

  public final AudioPlayer getVoicePlayer() {
    if (voicePlayer == null) {
      // The cast needs getHostActivity() to return an AbstractBaseActivity; otherwise it throws
      // ClassCastException.
      voicePlayer = new AudioPlayer((AbstractBaseActivity) getHostActivity());
    }
    return voicePlayer;
  }

  public final VoiceInputHelper getVoiceInputHelper() {
    if (voiceInputHelper == null) {
      // The purpose code is picked once, on first use: 3 for ReleaseDemandActivity, 4 for
      // QuotePurchaseActivity, and 0 for any other screen.
      int inputPurpose = 0;
      if (this instanceof ReleaseDemandActivity) {
        inputPurpose = 3;
      } else if (this instanceof QuotePurchaseActivity) {
        inputPurpose = 4;
      }
      voiceInputHelper = new VoiceInputHelper(this, inputPurpose);
    }
    return voiceInputHelper;
  }

  /**
   * Returns the DeviceId instance.
   */
  public final DeviceId getRandomCode() {
    return DeviceId.getInstance(this);
  }

  /**
   * The stored area list, flat, in the reply's {"data":{"lastTime","allArea"}} form.
   */
  public final JsonDataStore getCityAreaStore() {
    // Builds a new store on every call, keyed by the city-area cache key, reading the "allArea"
    // field and passing ALL_CITIES.
    return new JsonDataStore(getAppService(), CacheKeys.getCityAreaKey(), "allArea",
        CityAreaConstant.ALL_CITIES);
  }

  /**
   * The stored category list, flat, in the reply's {"data":{"lastTime","allCategory"}} form.
   */
  public final JsonDataStore getCategoryStore() {
    // Works like getCityAreaStore but for categories, and also builds a new store on every call.
    return new JsonDataStore(getAppService(), CacheKeys.getCategoryKey(), "allCategory",
        IndustryCategoryConstant.ALL_CATEGORIES);
  }

  /**
   * Forgets which requests were cached during this run, so cache-first loads refresh them again.
   */
  public final void clearCache() {
    ((ZhaobuApiImpl) getAppService()).cacheFlags.clear();
  }

  public JsonPreferences getJsonPreferences() {
    // Created against the host activity on first use, then kept for later calls.
    return jsonPreferences == null ? jsonPreferences = new JsonPreferences(getHostActivity())
        : jsonPreferences;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request codes 202 and 204 either hand the image to the media helper's crop step or set
    // pickResult, which sends them to the shared bitmap loading at the end. Code 203 goes straight
    // to that loading, and 230 delivers a list of paths without it.
    super.onActivityResult(requestCode, resultCode, data);

    boolean pickResult = false;

    if (requestCode == 202) {
      // Needs both RESULT_OK and a captureFile. If the file does not exist, a toast reports it and
      // nothing is delivered.
      if (resultCode == RESULT_OK
          && getMediaHelper().captureFile != null) {
        if (getMediaHelper().captureFile.exists()) {
          imageSlot = getMediaHelper().captureSlot;
          // Cropping runs only when captureIndex and captureFlag are both positive. Otherwise
          // pickResult sends the result to the loading below.
          if (getMediaHelper().captureIndex > 0 && getMediaHelper().captureFlag > 0) {
            getMediaHelper().cropImage(getMediaHelper().captureUri);
          } else {
            pickResult = true;
          }
        } else {
          Toast.makeText(this, R.string.error_system_camera_take_photo_no_saved,
              Toast.LENGTH_SHORT).show();
        }
      }
    } else if (requestCode == 204) {
      if (resultCode == RESULT_OK) {
        imageSlot = getMediaHelper().pickSlot;
        // Applies the same crop rule as code 202, but to the picked content Uri.
        if (getMediaHelper().captureIndex > 0 && getMediaHelper().captureFlag > 0) {
          getMediaHelper().cropImage(data.getData());
        } else {
          // The picked image is loaded below from captureUri.
          getMediaHelper().captureUri = data.getData();
          pickResult = true;
        }
      }

    } else if (requestCode == 230) {
      if (resultCode == RESULT_OK) {
        // The list comes from the "gallery_list" extra and is passed with pickSlot; imageSlot is
        // left unchanged.
        ArrayList<String> filepathList = data.getStringArrayListExtra("gallery_list");
        onImagesLoaded(getMediaHelper().pickSlot, filepathList);
      }
    }

    // First it tries the inline "data" bitmap, then it falls back to loading the file at
    // captureUri (the capture, the crop or the picked image).
    if (requestCode == 203 || pickResult) {
      // Code 203 must come back with RESULT_OK. pickResult is set only after that check has
      // already passed upstream.
      if (resultCode == RESULT_OK || pickResult) {
        Bitmap bitmap = null;
        if (data != null) {
          Bundle bundle = data.getExtras();
          if (bundle != null) {
            // An inline bitmap in the "data" extra takes priority over the file at captureUri.
            bitmap = bundle.getParcelable("data");
          }
        }
        if (bitmap == null) {
          try {
            // A failed load leaves bitmap null. Exceptions, including one from a null captureUri,
            // are logged, and OutOfMemoryError is caught without logging, so the toast below
            // appears instead.
            bitmap = getMediaHelper().loadBitmap(getMediaHelper().captureUri.getPath());
          } catch (Exception ex) {
            LogUtils.printStackTrace(ex);
          } catch (java.lang.OutOfMemoryError e) {
          }
        }
        if (bitmap != null) {
          onImageLoaded(imageSlot, bitmap);
        } else {
          Toast.makeText(this, "no crop photo.", Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CityAreaConstant.initRawCityArea(this, false);
    IndustryCategoryConstant.initRawIndustryCategory(this, false);

    requestQueue = Volley.newRequestQueue(this);
    // The image loader shares the queue built just above, which is why the queue must exist first,
    // and it caches bitmaps in a BitmapCache backed by the app service.
    imageLoader = new ImageLoader(requestQueue, new BitmapCache(getAppService()));

    if (getCurrentUser().isLoggedIn() && !getTokenStore().hasToken()) {
      getTokenStore().fetchToken();
    }

    // Called only to create the media helper now rather than on first use.
    getMediaHelper();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The null checks skip a queue that was never built and a voice player that was never created.
    if (requestQueue != null) {
      requestQueue.stop();
      requestQueue = null;
    }

    if (voicePlayer != null) {
      voicePlayer.release();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Only helpers that exist are touched. Analytics is paused here to match the resume call in
    // onResume.
    if (voicePlayer != null) {
      voicePlayer.stopPlayback();
    }

    if (imageBanner != null) {
      imageBanner.stopAutoScroll();
    }

    AnalyticsUtils.pause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    cancelNotifications();

    if (imageBanner != null) {
      imageBanner.startAutoScroll();
    }

    AnalyticsUtils.resume(this);
  }

  @Override
  public void startActivity(Intent intent) {
    // Each started intent names the calling class under Base_Extra_ParentActivityClassName.
    intent.putExtra("Base_Extra_ParentActivityClassName",
        this.getClass().getName());
    super.startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    intent.putExtra("Base_Extra_ParentActivityClassName",
        this.getClass().getName());

    // When this activity sits two levels deep (its parent also has a parent), the request is
    // started through the direct parent. Otherwise it is started normally.
    Activity parent = getParent();
    Activity parentGroup = parent != null ? parent.getParent() : null;
    if (parentGroup == null) {
      super.startActivityForResult(intent, requestCode);
    } else {
      parent.startActivityForResult(intent, requestCode);
    }
    // The slide-in transition is applied on both paths.
    getHostActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }
}
