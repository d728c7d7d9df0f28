/*
 * Lists every step a card job can run and tags each with where it runs (BT, NET or DEFAULT) and
 * how grave its failure is. Only RSCT4442, CSC4442, RSCT102 and CSC102 are CRITICAL; all the
 * others are NORMAL.
 */
package com.nortalor.beihaigas.utils.iccard;

public enum Step{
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
    WSC4442(StepType.BT),
    CHK102(StepType.BT),
    RSCT102(StepType.BT, FailedLevel.CRITICAL),
    SRD102_01602(StepType.BT),
    CSC102(StepType.BT, FailedLevel.CRITICAL),
    BUYGAS(StepType.NET),
    SRD102_10064(StepType.BT),
    SWR102_10064(StepType.BT),
    SYN(StepType.NET),
    PARSE_GC102_INFO(StepType.NET);

    public enum StepType{
        BT, NET, DEFAULT
    }
    public enum FailedLevel{
        NORMAL, CRITICAL
    }
    public enum StepResult{
        SUCCESS, FAILED, TIMEOUT
    }
    
    /**
     * Held on shared enum constants, so setValue changes it for every holder of that step; it
     * stays 0 until set.
     */
    private int value = 0;
    private StepType stepType = StepType.DEFAULT;
    /**
     * Constructors that take no FailedLevel leave this at NORMAL.
     */
    private FailedLevel level = FailedLevel.NORMAL;

     Step(StepType stepType){
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }
    Step(StepType stepType, int value){
        this.value = value;
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }
    Step(StepType stepType, FailedLevel level){
        this.stepType = stepType;
        this.level = level;
    }
    Step(StepType stepType, FailedLevel level, int value){
        this.value = value;
        this.stepType = stepType;
        this.level = level;
    }
    
    public StepType StepType(){
        return this.stepType;
    }
    
    public int getValue(){
        return value;
    }
    
    public void setValue(int value){this.value = value;}
    
    public FailedLevel Level(){
        return this.level;
    }

}
