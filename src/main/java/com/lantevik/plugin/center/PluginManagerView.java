/*
 * Floating overlay added to the current activity's window. It has a drag bar that switches between
 * a collapsed state and an expanded panel holding PluginEntry's list view, plus a container for
 * purchase dialogs. Position and size live in one WindowManager.LayoutParams: dragging clamps x
 * and y and records them in static lastX and lastY, and showing a dialog makes the window full
 * screen. Lifecycle calls track the current activity; resume schedules a handler message and pause
 * removes the view from that activity's window manager. The field initializers call
 * PluginEntry.getInstance(), so the plugin must be created before this view is built.
 */
package com.lantevik.plugin.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantevik.plugin.fgol.cn.R;

public class PluginManagerView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static, so the last dragged position is shared by every instance and outlives a single view.
     */
    static Integer lastX = null;

    static Integer lastY = null;

    private ImageView dragBar;

    private MainHandler handler;

    public WindowManager.LayoutParams layoutParams;

    public View pluginContent;

    public WindowManager windowManager;

    private DragViewContainer dragContainer;

    WindowManager windowMgr;

    public RelativeLayout dialogContainer;

    public Activity activity;

    /**
     * Static as well, so a view rebuilt for a new activity starts in whatever mode the previous
     * one was left in.
     */
    static ViewMode showMode = ViewMode.ShowDrag;

    boolean resumed = false;

    boolean hideRequested = false;

    /**
     * Field initializers run before the constructor body, so getInstance must already be non-null
     * when this view is constructed.
     */
    Context appContext = PluginEntry.getInstance().getContext();

    Context gameContext = PluginEntry.targetApplication;
    @SuppressLint("WrongConstant")
    public PluginManagerView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.handler = new MainHandler(this, Looper.getMainLooper());
        // Inflated with the plugin's context from PluginEntry rather than the constructor's
        // context, so the layout and drawables resolve from that context.
        LayoutInflater.from(this.appContext).inflate(R.layout.plugin_center_main, this);
        this.dragContainer = findViewById(R.id.pluginView);
        this.dragBar = findViewById(R.id.dragbar);
        // The drag bar takes both a touch listener for dragging and a click listener that toggles
        // the panel.
        this.dragBar.setOnTouchListener(new ManagerDragTouchListener(this));
        this.dragBar.setOnClickListener(this);
        this.dialogContainer = findViewById(R.id.dialog);
        setOnTouchListener(this);
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 接收外部触摸（262144）+ 不获取焦点（8）= 262152
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.layoutParams.format = PixelFormat.TRANSLUCENT;
            this.layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        }
        // activity is still null here, so this call does nothing; the params take effect once the
        // view is added to a window.
        updateLayout(this.layoutParams);
    }
    /**
     * Clamps each coordinate to the range from 0 to the given maximum. For example, startX 700
     * with deltaX 200 and maxX 800 gives 800, and startX 100 with deltaX -150 gives 0.
     */
    final void updatePosition(final int deltaX, final int deltaY, final int startX, final int startY, final int maxX, final int maxY) {
        this.layoutParams.x = Math.min(maxX, Math.max(0, startX + deltaX));
        lastX = this.layoutParams.x;
        this.layoutParams.y = Math.min(maxY, Math.max(0, startY + deltaY));
        lastY = this.layoutParams.y;
        updateLayout(this.layoutParams);  // 更新布局参数
    }
    /**
     * Does nothing until an activity is known. It uses the activity's window manager, or the
     * system one when the type is TYPE_SYSTEM_ALERT. Failures, such as the view not yet being
     * attached, are ignored.
     */
    private void updateLayout(WindowManager.LayoutParams layoutParams) {
        if (this.activity != null) {
            try {
                WindowManager mWindowManager = this.activity.getWindowManager();
                if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                    mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                mWindowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
            }
        }
    }
    @SuppressLint("WrongConstant")
    final void switchMode(final ViewMode from, final ViewMode to, boolean visibilityParam) {
        if (pluginContent == null) {
            attachPluginView();
        }
        showMode = to;
        if(to == ViewMode.ShowPlugView) {
            dragBar.setImageResource(R.drawable.icon);
            dragContainer.setVisibility(View.VISIBLE);
            // Once the view has been added through the WindowManager its own layout params are
            // WindowManager.LayoutParams, which is what makes this cast hold.
            updateLayout((WindowManager.LayoutParams) getLayoutParams());    // 更新布局参数
            setFullScreen(false);
        } else {
            if(to == ViewMode.ShowDrag) {
                dragBar.setImageResource(R.drawable.icon);
                dragContainer.setVisibility(View.GONE);  // 隐藏拖拽视图
                updateLayout((WindowManager.LayoutParams) getLayoutParams());    // 更新布局参数
                setFullScreen(false);
            }else {
                setFullScreen(true);
            }
        }
    }
    /**
     * Empties the dialog area and shrinks the window back to wrap size so the game can be touched
     * again.
     */
    public void clearDialog() {
        this.dialogContainer.removeAllViews();
        setFullScreen(false);
    }
    public void onActivityResumed(Activity activity) {
        resumed = true;
        hideRequested = false;
        this.activity = activity;
        // Posts message 0 one second after resume; pause and destroy remove all pending messages,
        // so it does not fire after the activity has left.
        this.handler.sendEmptyMessageDelayed(0, 1000L);
        Logger.logArgs("《onActivityResumed》%s（%s） %s, %s", activity, activity.getParent(), activity.getWindow(), activity.getWindowManager());
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void onActivityDestroy(Activity activity) {
        this.handler.removeCallbacksAndMessages(null);
        Logger.debug("onActivityDestroy2---" + activity.toString());
    }

    /**
     * An owned commodity only gets a toast. Otherwise the dialog area holds just the new
     * PurchaseView and the window goes full screen. Bundles are tracked with a source that depends
     * on mode (1 or any other value); single commodities use one event.
     */
    public void showPurchase(Commodity commodity, int mode) {
        if (commodity.isHasBuy()) {
            Toast.makeText(PluginEntry.targetApplication, "已购买,无需购买", Toast.LENGTH_SHORT).show();
        }else{
            PurchaseView purchase = new PurchaseView(PluginEntry.getInstance().getContext(), commodity, this, mode);
            dialogContainer.removeAllViews();
            dialogContainer.addView(purchase);
            setFullScreen(true);
            if (commodity.isAllMod()) {
                if (mode == 1) {
                    PluginBridge.trackGoodEventFrom("[MOD]ACTION_SHOWALL", commodity.getGoodsId(), commodity.getCommodityId(), "[MOD]ACTION_SHOWMOD");
                } else {
                    PluginBridge.trackGoodEventFrom("[MOD]ACTION_SHOWALL", commodity.getGoodsId(), commodity.getCommodityId(), "[MOD]ACTION_SHOWTIME");
                }
            }else {
                PluginBridge.trackGoodEvent("[MOD]ACTION_SHOWMOD", commodity.getGoodsId(), commodity.getCommodityId());
            }
        }
    }

    /**
     * MATCH_PARENT in both directions lets the dialog cover the whole activity window;
     * WRAP_CONTENT shrinks the overlay back to its contents.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }else {
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        updateLayout(this.layoutParams);
        invalidate();
    }

    /**
     * A view that already has a parent cannot be added to another one, so the shared list view is
     * detached from its old container before being placed here.
     */
    public void attachPluginView() {
        if (pluginContent == null) {
            pluginContent = PluginEntry.getInstance().getView();
        }
        if (pluginContent.getParent() != null) {
            ((ViewGroup) pluginContent.getParent()).removeView(pluginContent);
        }
        if (dragContainer != null) {
            dragContainer.removeAllViews();
            dragContainer.addView(pluginContent);
        }
    }
    public void onActivityPaused(Activity activity) {
        resumed = false;
        this.handler.removeCallbacksAndMessages(null);
        // Uses the activity stored by an earlier create or resume call rather than the one passed
        // in, so one of those must have run first.
        WindowManager mWindowManager = this.activity.getWindowManager();
        if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            // Removal failures, for example when the view was never added, are logged and
            // otherwise ignored.
            mWindowManager.removeView(this);
            Logger.logArgs("onActivityPaused remove view... %s, %s", activity, this);
        } catch (Exception e) {
            Logger.logError(e,"onActivityPaused6---"+e.toString());
        }

    }

    @Override
    public void onClick(View view) {
        // A click on the drag bar flips between the expanded and collapsed modes.
        switch (view.getId()) {
            case R.id.dragbar :
                if(showMode == ViewMode.ShowPlugView) {
                    switchMode(ViewMode.ShowPlugView, ViewMode.ShowDrag, true);
                }else {
                    switchMode(ViewMode.ShowDrag, ViewMode.ShowPlugView, true);
                }
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(showMode == ViewMode.ShowPlugView) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())) {
                switchMode(ViewMode.ShowPlugView, ViewMode.ShowDrag, true);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                switchMode(ViewMode.ShowPlugView, ViewMode.ShowDrag, true);
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
}
