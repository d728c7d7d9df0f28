/*
 * Each constant carries a step type and a failure level fixed by its constructor. Four constants
 * are CRITICAL: RSCT4442, CSC4442, RSCT102 and CSC102. All the others use NORMAL. SUCCESS alone
 * has StepType.DEFAULT; every other constant is BT or NET.
 */
package com.nortalor.beihaigas.utils.CardOptions.Enums;

/*
Step枚举记录读写卡流程中的各个步骤，并标定该步骤的类型(BT/NET/默认)及失败级别
*/
public enum Step {
    INIT(StepType.BT),
    DOWNBIN(StepType.NET),
    CHECKVER(StepType.BT),
    SUCCESS(StepType.DEFAULT),
    CHK4442(StepType.BT),
    SRD4442(StepType.BT),
    PARSE4442_INFO(StepType.NET),
    CHECK4442_DATA(StepType.NET),
    RSCT4442(StepType.BT, FailedLevel.CRITICAL),
    CSC4442(StepType.BT, FailedLevel.CRITICAL),
    SWR44442(StepType.BT),
    CHK102(StepType.BT),
    RSCT102(StepType.BT, FailedLevel.CRITICAL),
    SRD102_01602(StepType.BT),
    GET_PWD102(StepType.NET),
    CSC102(StepType.BT, FailedLevel.CRITICAL),
    BUYGAS(StepType.NET),
    SRD102_10064(StepType.BT),
    SWR102_10064(StepType.BT),
    SYN(StepType.NET),
    PARSE_GC102_INFO(StepType.NET);

    /**
     * No constant passes an int, so value is 0 for all of them until setValue is called.
     */
    private int value = 0;

    //步骤类型
    private StepType stepType = StepType.DEFAULT;

    //步骤失败级别
    private FailedLevel level = FailedLevel.NORMAL;

    /**
     * level is set to NORMAL again even though the field initializer already did so, so this
     * constructor never yields CRITICAL.
     */
    Step(StepType stepType) {
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }

    Step(StepType stepType, int value) {
        this.value = value;
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }

    Step(StepType stepType, FailedLevel level) {
        this.stepType = stepType;
        this.level = level;
    }

    Step(StepType stepType, FailedLevel level, int value) {
        this.value = value;
        this.stepType = stepType;
        this.level = level;
    }

    public StepType StepType() { return stepType; }

    public int getValue() {
        return this.value;
    }

    /**
     * Each enum constant is a single shared instance, so setValue changes the value that every
     * user of that constant sees.
     */
    public void setValue(int val) {
        this.value = val;
    }

    public FailedLevel Level() { return level; }

    public enum StepType {
        BT,       //蓝牙类型步骤
        NET,      //网络类型步骤
        DEFAULT   //默认类型步骤
    }

    public enum FailedLevel {
        NORMAL,   //普通步骤
        CRITICAL  //关键步骤
    }

    public enum StepResult {
        SUCCESS,
        FAILED,
        TIMEOUT
    }
}
