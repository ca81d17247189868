/*
 * Shows a prompt dialog that closes on an outside touch and reports confirm taps to an optional
 * listener. The layout, width scale and empty enter and exit animators are supplied to
 * DXBaseDialog, and the clicks are wired in init. Both the cancel icon and the confirm text close
 * the dialog; the confirm one first calls the listener if one is set.
 */
package com.mc.powersave.elephant.dlog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mc.powersave.elephant.R;

public class DXDBZDialog extends DXBaseDialog {

    /**
     * Read only at click time, so it may be set after construction or after the dialog is shown.
     */
    private OnBZClickLisenter onBZClickLisenter;

    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }

    /**
     * A value of 1 gives the confirm button the "去设置" label; any other value gives "知道了".
     */
    private int typeTS;

    public DXDBZDialog(Context context,int typeTS) {
        super(context);
        this.typeTS = typeTS;
    }

    @Override
    protected void init() {
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.tv_pre_set)).setText(typeTS==1?"去设置":"知道了");
        //点击取消按钮，关闭弹窗
        findViewById(R.id.iv_pre_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_pre_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, so it is null-checked; the dialog closes either way.
                if(onBZClickLisenter!=null){
                    onBZClickLisenter.onBzClick();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.sj_dialog_bz;
    }

    @Override
    protected float setWidthScale() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    protected AnimatorSet setExitAnim() {
        return null;
    }

    public interface OnBZClickLisenter{
        void onBzClick();
    }
}
