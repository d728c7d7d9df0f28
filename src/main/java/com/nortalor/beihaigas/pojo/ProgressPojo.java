/*
 * Represents one progress step with a title, a message and two flags, built through its only
 * constructor and then adjustable by setters.
 */
package com.nortalor.beihaigas.pojo;

public class ProgressPojo {

    private String title = "";
    private String msg = "";
    private boolean isFinish = false;
    private boolean isActive = false;

    /**
     * The field defaults "" and false are always overwritten here, so a null title or message
     * passed in stays null. The isCurrent argument is stored in isActive.
     */
    public ProgressPojo(String title, String msg, boolean isFinish, boolean isCurrent) {
        this.title = title;
        this.msg = msg;
        this.isFinish = isFinish;
        this.isActive = isCurrent;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Getters named isFinish and isActive make the JavaBeans property names finish and active.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean current) {
        isActive = current;
    }
}
