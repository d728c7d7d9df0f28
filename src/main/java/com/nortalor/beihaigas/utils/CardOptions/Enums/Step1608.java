package com.nortalor.beihaigas.utils.CardOptions.Enums;

/**
 * Descreption:本类用于记录PBOC1608类IC卡操作步骤(包括读卡、密码校验及写卡)
 **/
public enum Step1608{
    /**
     * Steps for PBOC1608 cards, listed in the order the read, password check and write run.
     */
    CardPowerOn,            //重新将卡片上电
    GetIcConfig,            //获取卡数据条目参数

    //读操作部分
    Zone7ReadWrongTimeChk,  //区块7读操作前，检测密码输错次数
    ChkZone7ReadPwd,        //区块7进行校验操作
    ReadZone7Data,          //读区块7数据
    ParseZone2RWPwd,         //解析2区读写密码
    Zone2ReadWrongTimeChk,  //区块2读操作前，检测密码输错次数
    ChkZone2ReadPwd,        //区块2进行校验操作
    ReadZone2Data,          //读区块2数据
    ParseReadCardData,      //读卡解析数据

    //写操作部分
    ParseZone2WriteData,     //写卡组装数据

    //下面步骤为执行写区块前步骤
    Zone2WriteWrongTimeChk,  //区块2写操作前，检测密码输错次数
    CheckZone2WritePwd,      //区块2进行校验
    WriteZone2Data,          //写区块2

    //同步写卡结果
    SYN,                     //同步写卡结果

}
