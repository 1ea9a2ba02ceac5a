/*
 * Calls platform and vendor APIs that are not part of the public SDK, all through reflection. Each
 * nested helper wraps one call in a try block and catches every exception. It then either does
 * nothing or returns a neutral fallback such as false, null, -1, a zeroed array or a scale of 1.0,
 * so callers keep working where the API is absent. Lookups are repeated on every call; nothing is
 * cached.
 */
package smartisan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.IResourcesCallbackSmto;
import android.content.res.Resources;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SmartisanCompat {
    public static class WindowFlagHelper {
        /**
         * The flag is resolved by name through LayoutParamsFlagHelper. The MIN_VALUE sentinel
         * means the name was not found, in which case nothing is added.
         */
        public static void addPrivateFlags(Window window, String flagName) {
            try {
                Class Window = Class.forName("android.view.Window");
                Method addPrivateFlags = Window.getMethod("addPrivateFlags", int.class);
                int flag = LayoutParamsFlagHelper.getWindowFlag(flagName);
                if (flag != Integer.MIN_VALUE) {
                    addPrivateFlags.invoke(window, flag);
                }
            } catch (Exception e) {
                // not support or do nothing
            }
        }
    }

    public static class LayoutParamsFlagHelper {
        /**
         * Reads a public static int field by name, so the receiver passed to getInt is null. A
         * field whose real value is MIN_VALUE cannot be told apart from a missing one.
         */
        public static int getWindowFlag(String flagName) {
            try {
                Class LayoutParams = Class.forName("android.view.WindowManager$LayoutParams");
                Field field = LayoutParams.getField(flagName);
                return field.getInt(null);
            } catch (Exception e) {
                return Integer.MIN_VALUE;
            }
        }
    }

    public static class RealLocationHelper {
        /**
         * On failure it returns a new zero-filled array, which callers cannot distinguish from a
         * real location at the screen origin.
         */
        public static int[] getRealLocation(View anchorView) {
            try {
                Class ViewSmt = Class.forName("mitara.api.ViewSmt");
                Method getInstance = ViewSmt.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method getRealLocationOnScreen = ViewSmt.getMethod("getRealLocationOnScreen", View.class);
                int[] location = (int[]) getRealLocationOnScreen.invoke(instance, anchorView);
                return location;
            } catch (Exception e) {
                return new int[2];
            }
        }
    }

    public static class WindowThumbHelper {
        /**
         * The result is unboxed from the reflective call, so a null return throws, is caught, and
         * yields false.
         */
        public static boolean isWindowInThumbMode(WindowManager wm) {
            try {
                Class WindowManagerSmt = Class.forName("mitara.api.WindowManagerSmt");
                Method getInstance = WindowManagerSmt.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method method = WindowManagerSmt.getMethod("isWindowInthumbMode", WindowManager.class);
                return (boolean) method.invoke(instance, wm);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static class DialogFocusHelper {
        /**
         * Reads Dialog's declared field directly. A dialog whose decor has not been created yet
         * reports false, and unlike the other helpers a failure prints its stack trace.
         */
        public static boolean isDialogFocused(Dialog dialog) {
            try {
                Field dec = Dialog.class.getDeclaredField("mDecor");
                dec.setAccessible(true);
                View mDecor = (View) dec.get(dialog);
                return mDecor != null && mDecor.hasFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static class TextSizeHelper {
        public static void applyMaxTextSize(TextView text, float maxTextSize) {
            try {
                Class textViewSmt = Class.forName("mitara.api.TextViewSmt");
                Method getInstance = textViewSmt.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method setMaxTextSize = textViewSmt.getMethod("setMaxTextSize", TextView.class, float.class);
                setMaxTextSize.invoke(instance, text, maxTextSize);
            } catch (Exception e) {
                //pass
            }
        }
    }

    public static class ResourcesCallbackHelper {
        public static void addResourceCallback(Resources resources, IResourcesCallbackSmto callback) {
            try {
                Class ResourcesSmt = Class.forName("mitara.api.ResourcesSmt");

                Method getInstance = ResourcesSmt.getMethod("getInstance");
                Object instance = getInstance.invoke(null);

                Method addResourceCallback = ResourcesSmt.getMethod("addResourceCallback", Resources.class, IResourcesCallbackSmto.class);
                addResourceCallback.invoke(instance, resources, callback);
            } catch (Exception e) {
                //pass
            }
        }
    }

    public static class ApplicationScaleHelper {
        /**
         * Looks up getCompatibilityInfo on the runtime class of the Resources object and reads its
         * public applicationScale field. The 1.0f fallback means no scaling.
         */
        public static float getApplicationScale(Context context) {
            try {
                Resources res = context.getResources();
                Method getCompatibilityInfo = res.getClass().getMethod("getCompatibilityInfo");
                Object ci = getCompatibilityInfo.invoke(res);
                Field applicationScale = ci.getClass().getField("applicationScale");
                return applicationScale.getFloat(ci);
            } catch (Exception e) {
                return 1.0f;
            }
        }
    }

    public static class RectScaleHelper {
        /**
         * When the method cannot be found or invoked, the rect is left unchanged.
         */
        public static void scaleRect(Rect rect, float scale) {
            try {
                Method scaleMethod = rect.getClass().getMethod("scale", float.class);
                scaleMethod.invoke(rect, scale);
            } catch (Exception e) {
                // pass
            }
        }
    }

    public static class ExtDisplayHelper {
        public static boolean isValidExtDisplayId(Context context) {
            try {
                Class smtPCUtils = Class.forName("android.app.SmtPCUtils");
                Method isValidExtDisplayId = smtPCUtils.getMethod("isValidExtDisplayId", Context.class);
                // The method is static, so it is invoked with a null receiver.
                return (boolean) isValidExtDisplayId.invoke(null, context);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static class VibEffectHelper {
        /**
         * Resolves an effect id from a static field named by fileName. -1 signals that no such
         * field exists or it could not be read.
         */
        public static int getVibEffect(String fileName) {
            try {
                Class vibEffectSmt = Class.forName("mitara.api.VibEffectSmt");
                Field field = vibEffectSmt.getField(fileName);
                field.setAccessible(true);
                return field.getInt(null);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    public static class VibratorEffectHelper {
        public static void vibrateEffect(Vibrator vibrator, int effect) {
            try {
                Class vibratorSmt = Class.forName("mitara.api.VibratorSmt");
                Method vibrateEffect = vibratorSmt.getMethod("vibrateEffect", Vibrator.class, int.class);
                // A static vibrateEffect is called with a null receiver, an instance one on the
                // instance returned by getInstance.
                Object instance = Modifier.isStatic(vibrateEffect.getModifiers()) ? null
                        : vibratorSmt.getMethod("getInstance").invoke(null);
                vibrateEffect.invoke(instance, vibrator, effect);
            } catch (Exception e) {
                //pass
            }
        }
    }

    public static class AccessibilityHelper {
        /**
         * Returns null when getInstance cannot be reached, so callers must handle a null manager.
         */
        public static AccessibilityManager getAccessibilityManager(Context context) {
            try {
                Method mAccessibilityManager = AccessibilityManager.class.getMethod("getInstance", Context.class);
                return (AccessibilityManager) mAccessibilityManager.invoke(null, context);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class ViewAccessibilityHelper {
        /**
         * Uses getMethod on the view's runtime class, which finds only public methods, declared or
         * inherited. Failures are ignored silently.
         */
        public static void notifyAccessibilityStateChanged(View view, int flags) {
            try {
                Method method = view.getClass().getMethod("notifyViewAccessibilityStateChangedIfNeeded", int.class);
                method.invoke(view, flags);
            } catch (Exception e) {

            }
        }

        public static boolean isInScrollingContainer(View view) {
            try {
                Method method = view.getClass().getMethod("isInScrollingContainer");
                return (boolean) method.invoke(view);
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean isVisibleToUserWithRect(View view, Rect rect) {
            try {
                // getDeclaredMethod is called on View itself, so the method is found whatever its
                // access level, and setAccessible allows it to be invoked. Any failure reports the
                // view as not visible.
                Method isVisibleToUser = View.class.getDeclaredMethod("isVisibleToUser", Rect.class);
                isVisibleToUser.setAccessible(true);
                return (boolean) isVisibleToUser.invoke(view, rect);
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean isVisibleToUser(View view) {
            try {
                Method isVisibleToUser = View.class.getDeclaredMethod("isVisibleToUser");
                isVisibleToUser.setAccessible(true);
                return (boolean) isVisibleToUser.invoke(view);
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean requestAccessibilityFocus(View view) {
            try {
                Method requestAccessibilityFocus = view.getClass().getMethod("requestAccessibilityFocus");
                return (boolean) requestAccessibilityFocus.invoke(view);
            } catch (Exception e) {
                return false;
            }
        }

        public static void clearAccessibilityFocus(View view) {
            try {
                Method clearAccessibilityFocus = view.getClass().getMethod("clearAccessibilityFocus");
                clearAccessibilityFocus.invoke(view);
            } catch (Exception e) {
                //pass
            }
        }

        /**
         * The four float values and the paint are forwarded unchanged to the view's own
         * setShadowProperty method; nothing happens if the view does not have one.
         */
        public static void setShadowProperty(View view, NinePatch ninePatch, Paint paint, float firstValue, float secondValue, float thirdValue, float fourthValue) {
            try {
                Method setShadowProperty = view.getClass().getMethod("setShadowProperty", NinePatch.class, Paint.class, float.class, float.class, float.class, float.class);
                setShadowProperty.invoke(view, ninePatch, paint, firstValue, secondValue, thirdValue, fourthValue);
            } catch (Exception e) {
                //pass
            }
        }
    }
}
