/*
 * Finds plugin class names among the asset names, creates each class by reflection and lets it
 * register listeners against plugin nodes. Later, invokePlugin passes a call to every listener
 * registered for a node. initPlugin must run first, because it fills the name list that
 * registerPlugins walks. Subclasses supply the three adapter methods that convert between the
 * shared PluginNode and PluginStatus types and their own N and S types.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.ConstantUtils;
import com.ralsatec.utils.MiddleUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件基类
 */
public abstract class PluginBase<N, S, L extends IPluginListener> {

    public PluginBase() {
    }

    /**
     * Holds class names read from the assets. If listing the assets fails, it is replaced with an
     * empty list.
     */
    private List<String> mPluginList = new ArrayList<>();

    /**
     * 初始化插件
     */
    public void initPlugin(Context context) {
        // A null context leaves the list empty and registers nothing.
        if (context == null) {
            return;
        }
        initPluginList(context);
        registerPlugins();
    }

    /**
     * 读取assets/com_hu_plugin目录下的插件类名
     */
    private void initPluginList(Context context) {
        try {
            String path = "com_hu_plugin";
            // Only asset names that begin with com.hu.plugin are kept, and each kept name is used
            // as a fully qualified class name.
            String[] list = context.getAssets().list(path);
            for (String name : list) {
                String pluginPackage = "com.hu.plugin";
                if (name.startsWith(pluginPackage)) {
                    mPluginList.add(name);
                }
            }
            // When no plugin assets exist, the mother channel falls back to one built-in manager
            // class, and every other channel ends up with no plugins.
            if (mPluginList.isEmpty()) {
                if (ConfigUtils.getInstance().getChannelId() == ConstantUtils.MOTHER_CHANNEL_ID) {
                    String pluginName = "com.hu.plugin.bloc.PluginManager";
                    mPluginList.add(pluginName);
                }
            }
        } catch (IOException e) {
            // An IO failure also discards any names already gathered.
            mPluginList = new ArrayList<>();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public List<String> getPluginList() {
        return this.mPluginList;
    }

    /**
     * 注册插件
     */
    protected void registerPlugins() {
        // Names are appended and never deduplicated, so calling initPlugin twice adds and
        // registers every plugin twice.
        for (int i = 0; i < mPluginList.size(); i++) {
            String pluginName = mPluginList.get(i);
            Log.d("frameLib.plugin", "pluginName:" + pluginName);
            Class<?> cls;
            try {
                cls = Class.forName(pluginName);
                Object instance = cls.newInstance();
                // The plugin must declare registerPlugins with a parameter of exactly this
                // object's runtime class (e.g. PluginUtils), not PluginBase. Otherwise
                // NoSuchMethodException is logged and that plugin is skipped.
                Method method = cls.getDeclaredMethod("registerPlugins", this.getClass());
                // Each checked reflection failure is caught per plugin and only logged, so one bad
                // plugin does not stop the remaining ones.
                method.invoke(instance, this);
            } catch (ClassNotFoundException e) {
                Log.d("frameLib", "registerPlugins...class " + pluginName + " not found");
            } catch (InstantiationException e) {
                Log.d("frameLib", "registerPlugins...InstantiationException");
            } catch (IllegalAccessException e) {
                Log.d("frameLib", "registerPlugins...IllegalAccessException");
            } catch (NoSuchMethodException e) {
                Log.d("frameLib", "registerPlugins...NoSuchMethodException");
            } catch (InvocationTargetException e) {
                Log.d("frameLib", "registerPlugins...InvocationTargetException:" + pluginName);
            }
        }
    }

    /**
     * mPluginHashMap:缓存插件流程跟各插件流程监听 List 数据
     */
    private final Map<PluginNode, ArrayList<L>> mPluginHashMap = new HashMap<>();

    public void addPlugin(N node, L listener) {
        try {
            // Converts the subclass node to the shared PluginNode key and creates that key's
            // listener list on first use. Adding the same listener twice makes it run twice.
            PluginNode sdkNode = adapterPluginNode(node);
            if (!mPluginHashMap.containsKey(sdkNode)) {
                //缓存插件流程跟各插件流程监听 List 数据
                mPluginHashMap.put(sdkNode, new ArrayList<>());
            }
            List<L> listenerList = mPluginHashMap.get(sdkNode);
            listenerList.add(listener);
        } catch (Exception e) {
            // Any exception, including one thrown by the adapter, is logged and the listener is
            // not added.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void invokePlugin(final PluginNode node, final Object... obj) {
        try {
            // The lookup uses the node as given, while addPlugin stores the adapted key, so
            // callers pass nodes already in PluginNode form.
            ArrayList<L> pluginListenerList = mPluginHashMap.get(node);
            if (pluginListenerList != null && pluginListenerList.size() > 0) {
                // Arguments are rewritten in place in the caller's array, so PluginStatus and
                // PluginNode values reach listeners in the subclass's S and N forms; all other
                // values pass through unchanged.
                if (obj != null) {
                    for (int i = 0; i < obj.length; i++) {
                        if (obj[i] instanceof PluginStatus) {
                            obj[i] = adapterPluginStatus((PluginStatus) obj[i]);
                        } else if (obj[i] instanceof PluginNode) {
                            obj[i] = adapterPluginNode((PluginNode) obj[i]);
                        }
                    }
                }
                //遍历插件A,B：调用之前缓存的某个流程的插件流程监听
                for (L listener : pluginListenerList) {
                    listener.invokePlugin(obj);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * PluginStatus可能是不同的类，这里进行适配操作
     */
    public abstract S adapterPluginStatus(PluginStatus status);

    /**
     * PluginNode可能是不同的类，这里进行适配操作
     */
    public abstract N adapterPluginNode(PluginNode node);

    /**
     * PluginNode可能是不同的类，这里进行适配操作
     */
    public abstract PluginNode adapterPluginNode(N node);

    /**
     * 标记：OAID库初始化成功
     */
    public boolean isInitOaidLibSuccess() {
        // Both OAID flag methods delegate to MiddleUtils, so the flag is not held by this
        // instance.
        return MiddleUtils.getInstance().isInitOaidLibSuccess();
    }

    /**
     * 标记：OAID库初始化成功
     */
    public void setInitOaidLibSuccess(boolean value) {
        MiddleUtils.getInstance().setInitOaidLibSuccess(value);
    }

}
