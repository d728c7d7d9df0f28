/*
 * Runs the read and write flows for a C1608 card as step lists that doSteps executes in order.
 * Each StepInfo is reported to the callback and recorded on the server during writes; the first
 * failure stops the flow and the reader is always disconnected. Zone 7 is unlocked with the
 * password from the IC config, or a default, and read. The server turns the zone 7 data into a
 * combined zone 2 password whose first six characters unlock zone 2 for reading. Reading ends with
 * the server parsing zone 2, while writing fetches write data, checks the rest of the password,
 * writes zone 2 and syncs.
 */
package com.nortalor.beihaigas.utils.CardOptions;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.GetIcConfig;
import com.nortalor.beihaigas.pojo.WriteCardMess4442;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step1608;
import com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils.CardNetworkUtils;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;

public class MingHua1608 extends CardHelper {
    private static final int DATA_LENGTH = 256;//读取卡数据的长度

    private String zone2Data;
    private String zone7Pwd = "b97a5f";//密码7区的默认密码
    private String zone7Data;
    /**
     * Combined zone 2 password: the first six characters are the read password and the rest the
     * write password, so ABCDEF123456 gives ABCDEF and 123456.
     */
    private String zone2WRPwd;
    private WriteCardMess4442 writeCardMessResult;
    private ReadCardParams readCardParams;
    private CardStepCallBack cardStepCallBack;
    private boolean isWriteProcess;
    WriteCardParams writeCardParams;

    public MingHua1608(CardReaderImpl cardReader) {
        super(cardReader);
        setIcCardTypeEnum(ICCardTypeEnum.C1608);
    }

    @Override
    public void readCard(CardStepCallBack cardStepCallBack, ReadCardParams readCardParams) {
        this.cardStepCallBack = cardStepCallBack;
        this.readCardParams = readCardParams;
        // Reset here so a read after a write on the same instance does not record its steps on the
        // server.
        isWriteProcess = false;
        // Here the zone 2 error counter check comes before the password lookup; the write list has
        // the two the other way round, and either order puts the lookup before ChkZone2ReadPwd.
        Step1608[] read1608Steps = {Step1608.CardPowerOn, Step1608.GetIcConfig, Step1608.Zone7ReadWrongTimeChk, Step1608.ChkZone7ReadPwd, Step1608.ReadZone7Data,
                Step1608.Zone2ReadWrongTimeChk, Step1608.ParseZone2RWPwd, Step1608.ChkZone2ReadPwd, Step1608.ReadZone2Data, Step1608.ParseReadCardData};
        doSteps(read1608Steps);
    }

    public void doSteps(Step1608[] read1608Steps) {
        try {
            for (Step1608 step1608 : read1608Steps) {
                // Every branch assigns stepInfo or continues, so no step reaches the callback
                // without a result.
                StepInfo stepInfo;
                switch (step1608) {
                    case CardPowerOn:
                        // A failed power check skips reader init and is reported as the step
                        // result.
                        stepInfo = cardReader.checkPower();
                        if (!stepInfo.isSuccess()) {
                            break;
                        }
                        stepInfo = cardReader.init(this.icCardTypeEnum, needReversal);
                        break;
                    case GetIcConfig://获取IC卡的配置
                        stepInfo = CardNetworkUtils.getIcConfigFromServer(readCardParams.getMerchantCode(),
                                readCardParams.getFactoryCdoe());
                        // The password is taken only when the config call returns a GetIcConfig;
                        // otherwise the step result is reported as it is.
                        if (stepInfo.getInfo() instanceof GetIcConfig) {
                            zone7Pwd = ((GetIcConfig) stepInfo.getInfo()).getSevenZonePwd();
                        }
                        break;
                    case Zone7ReadWrongTimeChk://检查7区阅读错误计数器
                        // The second argument is pwdTypeRead: 1 in the read-password checks here,
                        // 0 before the write-password check.
                        stepInfo = wrongTimeCheck(7, 1);
                        break;
                    case ChkZone7ReadPwd:
                        stepInfo = ChkZone7ReadPwd(zone7Pwd);
                        break;
                    case ReadZone7Data:
                        stepInfo = ReadZone7Data();
                        // Zone 7 data is what the server needs to derive the zone 2 password.
                        zone7Data = stepInfo.getCardData();
                        break;
                    case ParseZone2RWPwd://获取2区的读写密码
                        stepInfo = CardNetworkUtils.getPasswordFromServer(zone7Data, readCardParams);
                        zone2WRPwd = stepInfo.getPassword();
                        break;
                    case Zone2ReadWrongTimeChk:
                        stepInfo = wrongTimeCheck(2, 1);
                        break;
                    case ChkZone2ReadPwd:
                        stepInfo = ChkZone2ReadPwd(zone2WRPwd);
                        break;
                    case ReadZone2Data:
                        stepInfo = readZone2Data();
                        // Zone 2 data feeds either ParseReadCardData or ParseZone2WriteData.
                        zone2Data = stepInfo.getCardData();
                        break;
                    case ParseReadCardData:
                        stepInfo = CardNetworkUtils.getCardData(zone2Data, cardReader.getDevice().getName(), readCardParams);
                        break;
                    case ParseZone2WriteData:
                        stepInfo = CardNetworkUtils.getWriteDataFromServer(zone2Data, cardReader.getDevice().getName(), writeCardParams);
                        // The three write steps below depend on this object.
                        writeCardMessResult = (WriteCardMess4442) stepInfo.getInfo();
                        break;
                    case Zone2WriteWrongTimeChk:
                        // When the server reports the card as already written, this and the next
                        // two steps are skipped without callback or record, and the flow goes
                        // straight to SYN.
                        if (writeCardMessResult.isWrited()) {
                            continue;
                        }
                        stepInfo = wrongTimeCheck(2, 0);
                        break;
                    case CheckZone2WritePwd:
                        if (writeCardMessResult.isWrited()) {
                            continue;
                        }
                        stepInfo = checkZone2WritePwd(zone2WRPwd);
                        break;
                    case WriteZone2Data:
                        if (writeCardMessResult.isWrited()) {
                            continue;
                        }
                        // Power is checked again right before writing; on failure no write is
                        // attempted.
                        stepInfo = cardReader.checkPower();
                        if (!stepInfo.isSuccess()) {
                            break;
                        }
                        stepInfo = writeZone2Data(writeCardMessResult);
                        break;
                    case SYN:
                        stepInfo = CardNetworkUtils.syncWriteResult(ICCardTypeEnum.C1608, writeCardParams.getTransactionBatchNum());
                        break;
                    default:
                        stepInfo = new StepInfo();
                        break;
                }
                stepInfo.setStep(step1608.toString());
                cardStepCallBack.stepComplete(stepInfo);
                if (isWriteProcess) {
                    // Unlike the other card classes, the step label here also depends on whether
                    // the step succeeded.
                    CardNetworkUtils.icWriteCardRecord(this.icCardTypeEnum.getName(), get1608StepStr(step1608, stepInfo.isSuccess()), stepInfo.isSuccess(), stepInfo.getMessage(), writeCardParams.getTransactionBatchNum());
                }
                // The first failure ends the flow and later steps are neither run nor reported.
                if (!stepInfo.isSuccess()) {
                    break;
                }
            }
        } finally {
            cardReader.disconnect();
        }
    }

    @Override
    public void writeCard(CardStepCallBack cardStepCallBack, WriteCardParams writeCardParams, ReadCardParams readCardParams) {
        this.writeCardParams = writeCardParams;
        this.readCardParams = readCardParams;
        this.cardStepCallBack = cardStepCallBack;
        isWriteProcess = true;
        Step1608[] read1608Steps = {Step1608.CardPowerOn, Step1608.GetIcConfig, Step1608.Zone7ReadWrongTimeChk, Step1608.ChkZone7ReadPwd, Step1608.ReadZone7Data, Step1608.ParseZone2RWPwd,
                Step1608.Zone2ReadWrongTimeChk, Step1608.ChkZone2ReadPwd, Step1608.ReadZone2Data, Step1608.ParseZone2WriteData, Step1608.Zone2WriteWrongTimeChk, Step1608.CheckZone2WritePwd, Step1608.WriteZone2Data, Step1608.SYN};
        doSteps(read1608Steps);
    }

    private StepInfo writeZone2Data( WriteCardMess4442 writeCardMessResult) {
        // The zone comes as a string and is parsed; offset and length are used as given.
        return writeCardAll(writeCardMessResult.getCardData(), safeValueOfInt(writeCardMessResult.getCardZone()), writeCardMessResult.getOffset(), writeCardMessResult.getCardDataLen());
    }

    private StepInfo checkZone2WritePwd(String password) {
        // The write password is everything after the sixth character of the combined password.
        return checkPwd(2, true, password.substring(6), Step1608.CheckZone2WritePwd);
    }

    private StepInfo readZone2Data() {
        return readCardAll(2, 0, DATA_LENGTH);
    }

    private StepInfo ChkZone2ReadPwd(String password) {
        // Only the first six characters unlock zone 2 for reading.
        return checkPwd(2, false, password.substring(0, 6), Step1608.ChkZone2ReadPwd);
    }

    private StepInfo ReadZone7Data() {
        return readCardAll(7, 0, DATA_LENGTH);
    }

    private StepInfo ChkZone7ReadPwd(String password) {
        // The zone 7 password is presented whole, with isWrite false.
        return checkPwd(7, false, password, Step1608.ChkZone7ReadPwd);
    }

    private StepInfo checkPwd(int zone,boolean isWrite, String pwd, Step1608 step1608) {
        return cardReader.checkPassword(this.icCardTypeEnum,this.needReversal, zone, isWrite,pwd);
    }

    private StepInfo wrongTimeCheck(int zone, int pwdTypeRead) {
        // Passes ICCardTypeEnum.C1608 directly, the same value the constructor sets.
        return cardReader.wrongTimeCounter(ICCardTypeEnum.C1608, this.needReversal, zone, pwdTypeRead);
    }

}
