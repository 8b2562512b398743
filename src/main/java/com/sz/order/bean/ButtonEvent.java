/*
 * Pairs a button label with a gold-task id and maps that id to the activity class opened for the
 * task.
 */
package com.sz.order.bean;

import com.sz.order.view.activity.impl.CartActivity_;
import com.sz.order.view.activity.impl.MyCouponActivity_;
import com.sz.order.view.activity.impl.SymptomCheckListActivity_;
import java.io.Serializable;

public class ButtonEvent implements Serializable {
    private String buttonText;
    private int goldTaskId;

    public ButtonEvent(String buttonText, int goldTaskId) {
        this.buttonText = buttonText;
        this.goldTaskId = goldTaskId;
    }

    /** The screen that performs the task: buying (1, 4, 8), the orders to evaluate (9), the oral check (10). */
    public Class<?> getActivityClass() {
        // Only 9 and 10 have their own screens; every other id, unknown ones included, opens the
        // cart, e.g. 4 gives CartActivity_.
        switch (goldTaskId) {
            case 9:
                return MyCouponActivity_.class;
            case 10:
                return SymptomCheckListActivity_.class;
            default:
                return CartActivity_.class;
        }
    }
    public String getButtonText() { return buttonText; }
    public int getGoldTaskId() { return goldTaskId; }
}
