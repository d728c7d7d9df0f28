package com.nortalor.beihaigas.event;

/**
 * EventBus event for the home screen; HomeActivity shows "全部绑定成功！" for type 0.
 */
public class GoToHomeEvent {
    private int type;

    /**
     * The value is not checked here. Only type 0 has a handled meaning.
     */
    public GoToHomeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
