/*
 * A plain View subclass that has only the two standard constructors and adds no drawing, state or
 * behaviour.
 */
package com.taldetec.yundong.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旧版转轮：本包的监听接口以它为参数类型；应用里没有界面创建或调用它（地址选择用 wheelview 包的 MyWheelView）。
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
