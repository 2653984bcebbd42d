package com.zalteto.pita.Module;

/**
 * EventBus message: a checkout step index posted by OrderStepsActivity, or a search text posted to
 * the order tabs.
 */
public class MessageEvent {
    private int step;
    private String title;

    public MessageEvent(int step) {
        this.step = step;
    }

    public MessageEvent(String title) {
        this.title = title;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }
}
