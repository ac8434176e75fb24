/*
 * Lazily created single registry of how each view class is written and read by a binding. Setter
 * factories turn a view into an observer that writes a value into it; getter factories turn it
 * into a supplier that reads the value back. The constructor registers defaults for TextView,
 * CompoundButton, TabLayout and ImageView, and findBinding picks the most specific registered
 * class a given view is an instance of.
 */
package cn.uc.android.lib.valuebinding.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.android.library.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindingRegistry {

    private static BindingRegistry instance;

    /**
     * Package-private so other code in this package can look up factories through findBinding.
     */
    Map<Class, SetterFactory> setterFactories = new ArrayMap<>();
    /**
     * 获取View的属性值
     */
    Map<Class, GetterFactory> getterFactories = new ArrayMap<>();

    public static BindingRegistry getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            synchronized (BindingRegistry.class) {
                if (instance == null) {
                    instance = new BindingRegistry();
                }
            }
        }
        return instance;
    }

    private BindingRegistry() {
        //默认支持的双向绑定
        registerSetter(TextView.class, (SetterFactory<TextView, CharSequence>) view ->
                view::setText);
        registerGetter(TextView.class, (GetterFactory<TextView, Object>) view ->
                view::getText);
        registerSetter(CompoundButton.class, (SetterFactory<CompoundButton, Boolean>) button ->
                button::setChecked);
        registerGetter(CompoundButton.class, (GetterFactory<CompoundButton, Object>) button ->
                button::isChecked);
        // Replaces all existing tabs with one tab per element, in list order.
        registerSetter(TabLayout.class, (SetterFactory<TabLayout, List<CharSequence>>) tabLayout -> list -> {
            tabLayout.removeAllTabs();
            for (CharSequence s : list) {
                tabLayout.addTab(tabLayout.newTab().setText(s));
            }
        });
        // Returns the tab texts in tab order, so it reads back what the setter wrote.
        registerGetter(TabLayout.class, (GetterFactory<TabLayout, List<CharSequence>>) tabLayout -> () -> {
            List<CharSequence> list = new ArrayList<>();
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                list.add(tabLayout.getTabAt(i).getText());
            }
            return list;
        });
        registerSetter(ImageView.class, (SetterFactory<ImageView, Object>) view ->
                o -> {
                    // Only Bitmap and Drawable values change the image; other types are logged and
                    // leave the view as it was.
                    if (o instanceof Bitmap) {
                        view.setImageBitmap((Bitmap) o);
                    } else if (o instanceof Drawable) {
                        view.setImageDrawable((Drawable) o);
                    } else {
                        Logger.warn("unsupported data type for ImageView: %s", o.getClass());
                    }
                });
        // Reads back the current Drawable, so a Bitmap set above comes back wrapped in a Drawable.
        registerGetter(ImageView.class, (GetterFactory<ImageView, Object>) view -> view::getDrawable);
    }

    private <V extends View, T> void registerSetter(Class<V> viewClass, SetterFactory<V, T> t) {
        // A later registration for the same class replaces the earlier one.
        setterFactories.put(viewClass, t);
    }

    private <V extends View, T> void registerGetter(Class<V> viewClass, GetterFactory<V, T> t) {
        getterFactories.put(viewClass, t);
    }

    static <V extends View, R> R findBinding(V key, Map<Class, R> map) {
        Class keyClass = key.getClass();
        Class targetClass = null;
        R r = null;
        for(Map.Entry<Class, R> e : map.entrySet()) {
            Class cls = e.getKey();
            // Keeps the narrowest matching class whatever the map order: for a CheckBox both
            // TextView and CompoundButton match, and CompoundButton wins because TextView is
            // assignable from it but not the other way round. No match, or an empty map, returns
            // null.
            if(cls.isAssignableFrom(keyClass) && (targetClass == null || targetClass.isAssignableFrom(cls))) {
                targetClass = cls;
                r = e.getValue();
            }
        }
        return r;
    }

    public interface SetterFactory<V extends View, T> {
        /**
         * 创建Observable的值变更时更新View的回调
         * @param view 与Observable建立绑定的View
         * @return 当Observable的值变更时，更新绑定View的逻辑
         */
        ObservableValue.Observer<T> create(V view);
    }

    public interface GetterFactory<V extends View, T> {
        /**
         * 注册View数据获取时，读取View中对应的属性的逻辑
         * @param view 与Observable建立绑定的View
         * @return 获取绑定View中附加数据的逻辑
         */
        ObservableValue.Supplier<T> create(V view);
    }
}
