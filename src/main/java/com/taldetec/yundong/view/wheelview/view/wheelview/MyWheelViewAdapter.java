package com.taldetec.yundong.view.wheelview.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子适配器接口
 */
public interface MyWheelViewAdapter {

   /**
    * @return 数据项的数量
    */
   int getItemsCount();

   /**
    * 正在获取用于显示项目的视图
    * @param index 项目索引
    * @param cachedView 可再次使用或为空的缓存视图
    * @param parent 父项目
    * @return 项目视图
    */
   View getItem(int index, View cachedView, ViewGroup parent);

   /**
    * 正在获获取空项目视图。当测试对象数据绑定需要项目视图占位符时使用
    * @param cachedView 可再次使用或为空的缓存视图
    * @param parent 父项目
    * @return 空项目视图
    */
   View getEmptyItem(View cachedView, ViewGroup parent);

   /**
    * 注册一个观察者，当数据改变时会收到通知
    * @param observer  {@link DataSetObserver} 对象
    */
   void registerDataSetObserver(DataSetObserver observer);

   /**
    * 取消注册先前通过调用注册的观察者 {@link DataSetObserver} 作为参数传递。
    * @param observer  {@link DataSetObserver} 对象
    */
   void unregisterDataSetObserver(DataSetObserver observer);
}
