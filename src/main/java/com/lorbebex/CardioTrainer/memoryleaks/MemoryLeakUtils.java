package com.lorbebex.CardioTrainer.memoryleaks;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorbebex.common.android.uiutils.ViewUtils;
import com.lorbebex.common.android.utils.DebugUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Collection of utilities for fixing Android memory leaks.
 * It would be great to use these utils ONLY in extreme cases and NOT including developing new
 * features. Common memory leak sources in Android include:
 * <p>
 * 1. WebView.
 * 2. Async Task.
 * 3. EditText.
 * 4. Listeners unregistration.
 * 5. Service implementation.
 * 6. Non-standard Android use.
 * 7. SurfaceView.
 * 8. Static reference
 * <p>
 * <p>
 * This class contains utils number 1 and number 3 from the list above.
 */
public class MemoryLeakUtils {

  private static final String LOG_TAG = "MemoryLeakUtils";

  /**
   * Set content view for provided activity to an empty view.
   * This is a one way street - MOST DEFINITELY you can't restore real content view.
   *
   * @param activity activity which content view is to be disconnected from its parent
   */
  public static void disconnectContentView(Activity activity) {
    // Swaps in an empty FrameLayout so the old view tree is no longer attached to the activity.
    // Failures are only logged.
    try {
      activity.setContentView(new FrameLayout(activity));
    } catch (Exception ex) {
      DebugUtils.debugLogException(LOG_TAG, ex);
    }
  }

  /**
   * Fixes memory leaks in EditText by clearing its listeners, detaching it from its parent and
   * dropping its context reference.
   *
   * @param edit
   */
  public static void fixLeakInEditText(EditText edit) {
    // Listeners are cleared first so no callback holds the text field or its owner once it is
    // detached below.
    edit.setOnEditorActionListener(null);
    edit.setOnClickListener(null);
    edit.setOnKeyListener(null);
    edit.setOnTouchListener(null);
    edit.setOnLongClickListener(null);
    edit.setOnCreateContextMenuListener(null);
    edit.setOnFocusChangeListener(null);
    ViewUtils.disconnectViewFromParent(edit);
    // Drop the reference from the view to its Context so the Context cannot leak through it.
    setFieldToNull(View.class, edit, "mContext");
  }

  /**
   * Set object to the null by provided fieldName.
   *
   * @param clazz     Provided field's class.
   * @param object
   * @param fieldName
   */
  @SuppressWarnings("unchecked")
  public static void setFieldToNull(Class clazz, Object object, String fieldName) {
    try {
      // getDeclaredField only finds fields declared on clazz itself, never inherited ones, so
      // clazz must be the declaring class. For a static field, object may be null.
      Field field = clazz.getDeclaredField(fieldName);
      AccessibleObject.setAccessible(new AccessibleObject[] { field }, true);
      field.set(object, null);
    } catch (Exception ex) {
      // Any failure, such as a missing field or a denied access, is logged and swallowed, so
      // callers never see it.
      DebugUtils.debugLogException(LOG_TAG, ex);
    }
  }

  /**
   * Set all non-static declared fields to the null in the provided object.
   *
   * @param object
   */
  public static void setAllNonStaticDeclaredFieldsToNull(Object object) {
    try {
      @SuppressWarnings("unchecked")
      Class clazz = object.getClass();
      Field[] fields = clazz.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        // Field.set(object, null) on a primitive field would throw, so primitives are skipped.
        if (field.getType().isPrimitive()) {
          // Do not care about primitive fields.
          continue;
        }
        if (Modifier.isStatic(field.getModifiers())) {
          // Static fields are left untouched.
          continue;
        }
        AccessibleObject.setAccessible(new AccessibleObject[] { field }, true);
        field.set(object, null);
      }
    } catch (Exception ex) {
      DebugUtils.debugLogException(LOG_TAG, ex);
    }
  }

  /**
   * Cleanup Web View and destroy it after.
   */
  public static void cleanupAndDestroyWebView(WebView webView) {
    // A null WebView is ignored.
    if (webView != null) {
      try {
        // Clear the static PluginManager instance so it cannot keep a reference to the WebView.
        Class pluginManagerClass = Class.forName("android.webkit.PluginManager");
        // Static field, so no instance is passed.
        MemoryLeakUtils.setFieldToNull(pluginManagerClass, null, "mInstance");
      } catch (ClassNotFoundException ex) {
        // PluginManager does not exist on every platform version; nothing to clean up then.
      } catch (Exception ex) {
        DebugUtils.debugLogException(LOG_TAG, ex);
      }
      // Runs whether or not the PluginManager cleanup succeeded.
      webView.destroy();
    }
  }
}
