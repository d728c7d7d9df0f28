/*
 * Runs the read and write flows for a C102 card as fixed step lists that doSteps executes in
 * order, passing each StepInfo to the callback and stopping at the first failure. init powers up
 * the reader, loads the IC config, sets needReversal, reads the password zone and gets the card
 * password from the server for CheckPassword. ReadCard keeps the raw zone data. The read flow
 * sends that data to the server for parsing, while the write flow uses it to fetch write data,
 * write it, possibly change the password and sync.
 */
package com.nortalor.beihaigas.utils.CardOptions;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.CardAccessConfig;
import com.nortalor.beihaigas.pojo.GetIcConfig;
import com.nortalor.beihaigas.pojo.WriteCardMess4442;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card102Step;
import com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils.CardNetworkUtils;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;

public class MingHua102Card extends CardHelper {
    private static final String TAG = MingHua102Card.class.getSimpleName();
    private CardStepCallBack cardStepCallBack;
    private ReadCardParams readCardParams;
    /**
     * When true, doSteps also records every reported step on the server under the transaction
     * batch number of writeCardParams; only writeCard sets it.
     */
    private boolean isWriteProcess;
    private String password;
    /**
     * IC config loaded in init; its read zone drives ReadCard and its password zone drives the
     * password read.
     */
    private GetIcConfig getIcConfig;
    private String cardData;
    /**
     * Write data returned by GetWriteCard; WriteCard reads it, so GetWriteCard must run first.
     */
    private WriteCardMess4442 writeCardMess4442;
    private WriteCardParams writeCardParams;

    public MingHua102Card(CardReaderImpl cardReader) {
        super(cardReader);
        setIcCardTypeEnum(ICCardTypeEnum.C102);
    }

    /**
     * Writes the server's card data and returns the last write result; null or empty data gives a
     * failed StepInfo with an error message and no write.
     */
    private StepInfo writeCard(WriteCardMess4442 writeCardMessResult) {
        StepInfo stepInfo = new StepInfo();
        String serverData;
        serverData = writeCardMessResult.getCardData();
        if (serverData == null || serverData.length() == 0) {
            stepInfo.setSuccess(false);
            stepInfo.setMessage("写卡数据错误");
        } else {
            // 多区写卡数据格式: 区数|区号列表|偏移列表|长度列表|数据
            if (serverData.indexOf("|") > -1) {
                String[] writeDatas = serverData.split("\\|");
                String[] zones = writeDatas[1].split(",");
                String[] offsets = writeDatas[2].split(",");
                String[] lengths = writeDatas[3].split(",");
                // The zone count must be positive and equal the number of zones, offsets and
                // lengths, otherwise nothing is written.
                int zoneCount = safeValueOfInt(writeDatas[0]);
                if (zoneCount <= 0 || zones == null || zones.length != zoneCount || offsets == null || offsets.length != zoneCount || lengths == null || lengths.length != zoneCount) {
                    stepInfo.setSuccess(false);
                    stepInfo.setMessage("写卡数据错误");
                    return stepInfo;
                }
                for (int i = 0; i < zoneCount; i++) {
                    // Zone, offset and length are parsed with radix 16.
                    int zone = safeValueOfInt(zones[i],16);
                    int start = safeValueOfInt(offsets[i],16);
                    int length = safeValueOfInt(lengths[i],16);
                    // Each unit of length takes two characters of the data field, and the consumed
                    // prefix is cut off; with lengths 2,3 and data AABBCCDDEE the first zone gets
                    // AABB and the second CCDDEE.
                    String writeData = writeDatas[4].substring(0, length * 2);
                    writeDatas[4] = writeDatas[4].substring(length * 2);
                    System.out.println("zone: " + zone + "  offset: " + start + "  legth:  " + length + "  data  " + writeData);
                    // Zones are written in list order and the loop stops at the first failed
                    // write, so earlier zones stay written.
                    stepInfo = writeCardAll(writeData, zone, start, length);
                    if (!stepInfo.isSuccess()) {
                        stepInfo.setMessage("写卡失败");
                        break;
                    }
                }
                return stepInfo;
            } else {
                // Without a separator the whole data field goes to one write, with the zone parsed
                // from its string and offset and length as given.
                return writeCardAll(writeCardMessResult.getCardData(), safeValueOfInt(writeCardMessResult.getCardZone()), writeCardMessResult.getOffset(), writeCardMessResult.getCardDataLen());
            }
        }

        return stepInfo;
    }

    private StepInfo read(CardAccessConfig readCardZoneInfo) {
        return readCardAll(readCardZoneInfo.getZone(), readCardZoneInfo.getOffset(), readCardZoneInfo.getLength());
    }

    private StepInfo chkPwd(String password) {
        return cardReader.checkPassword(this.icCardTypeEnum, this.needReversal, 0, false, password);
    }

    private StepInfo chkPwdTime() {
        return cardReader.wrongTimeCounter(this.icCardTypeEnum, this.needReversal, 0, 0);
    }

    private StepInfo readPwdData(CardAccessConfig accessConfig) {
        return cardReader.readCard(this.icCardTypeEnum, this.needReversal, accessConfig.getZone(), accessConfig.getOffset(), accessConfig.getLength());
    }

    @Override
    public void readCard(CardStepCallBack cardStepCallBack, ReadCardParams readCardParams) {
        this.cardStepCallBack = cardStepCallBack;
        this.readCardParams = readCardParams;
        // init must precede CheckPassword because it fetches the password, and ReadCard must
        // precede GetReadCardInfo because it fills cardData.
        Card102Step[] steps = {Card102Step.INIT, Card102Step.CheckPassword, Card102Step.ReadCard, Card102Step.GetReadCardInfo};
        doSteps(steps);
    }

    @Override
    public void writeCard(CardStepCallBack cardStepCallBack, WriteCardParams writeCardParams, ReadCardParams readCardParams) {
        this.cardStepCallBack = cardStepCallBack;
        this.writeCardParams = writeCardParams;
        // readCardParams is needed here too, since init takes the merchant and factory codes from
        // it.
        this.readCardParams = readCardParams;
        isWriteProcess = true;
        Card102Step[] steps = {Card102Step.INIT, Card102Step.CheckPassword, Card102Step.ReadCard, Card102Step.GetWriteCard, Card102Step.WriteCard, Card102Step.SYN};
        doSteps(steps);
    }

    public void doSteps(Card102Step[] steps) {
        try {
            for (Card102Step step : steps) {
                StepInfo stepInfo = null;
                switch (step) {
                    case INIT:
                        stepInfo = init();
                        break;
                    case CheckPassword:
                        // The error counter is checked first, then power, and the password from
                        // init is presented only if both succeed.
                        stepInfo = chkPwdTime();
                        if (stepInfo.isSuccess()) {
                            stepInfo = cardReader.checkPower();
                            if (stepInfo.isSuccess()) {
                                stepInfo = chkPwd(password);
                            }
                        }
                        break;
                    case ReadCard:
                        stepInfo = read(getZoneInfos(getIcConfig.getCardReadZone()));
                        cardData = stepInfo.getCardData();
                        break;
                    case GetReadCardInfo:
                        stepInfo = CardNetworkUtils.getCardData(cardData, cardReader.getDevice().getName(), readCardParams);
                        break;
                    case GetWriteCard:
                        stepInfo = CardNetworkUtils.getWriteDataFromServer(cardData, cardReader.getDevice().getName(), writeCardParams);
                        writeCardMess4442 = (WriteCardMess4442) stepInfo.getInfo();
                        break;
                    case WriteCard:
                        // When the server reports the card as already written, this step is
                        // skipped with no callback or record, and the loop moves on to SYN.
                        if (writeCardMess4442.isWrited()) {
                            continue;
                        }
                        stepInfo = cardReader.checkPower();
                        if (stepInfo.isSuccess()) {
                            stepInfo = writeCard(writeCardMess4442);
                            if (stepInfo.isSuccess()) {
                                // The password change runs only after a successful write, and its
                                // outcome does not alter this step's result.
                                modifyPassword(writeCardMess4442);
                            }
                        }
                        break;
                    case SYN:
                        stepInfo = CardNetworkUtils.syncWriteResult(this.icCardTypeEnum, writeCardParams.getTransactionBatchNum());
                        break;
                }
                stepInfo.setStep(step.toString());
                this.cardStepCallBack.stepComplete(stepInfo);
                if (isWriteProcess) {
                    CardNetworkUtils.icWriteCardRecord(this.icCardTypeEnum.getName(), get102StepStr(step), stepInfo.isSuccess(), stepInfo.getMessage(), writeCardParams.getTransactionBatchNum());
                }
                // The first failed step ends the flow; later steps are neither run nor reported.
                if (!stepInfo.isSuccess()) {
                    break;
                }
            }
        } finally {
            cardReader.disconnect();
        }
    }

    /**
     * A cardPass of the form old|new changes the password only when it splits into exactly two
     * different parts. 111111|222222 sets 222222 in zone 0, while 111111|111111, null or a value
     * without a separator changes nothing. Returns false in every case.
     */
    private boolean modifyPassword(WriteCardMess4442 writeCardMess4442) {
        String password = writeCardMess4442.getCardPass();
        if (password != null) {
            String[] pwdArray = password.split("\\|");
            if (pwdArray.length == 2 && !pwdArray[0].equals(pwdArray[1])) {
                StepInfo stepInfo = cardReader.checkPower();
                if (stepInfo.isSuccess()) {
                    cardReader.modifyPassword(this.icCardTypeEnum, this.needReversal, 0, false, pwdArray[1]);
                }
            }
        }
        return false;
    }

    private StepInfo init() {
        StepInfo stepInfo = cardReader.checkPower();
        if (stepInfo.isSuccess()) {
            stepInfo = cardReader.init(this.icCardTypeEnum, this.needReversal);
            if (stepInfo.isSuccess()) {
                stepInfo = com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils.CardNetworkUtils.getIcConfigFromServer(readCardParams.getMerchantCode(),
                        readCardParams.getFactoryCdoe());
                if (stepInfo.isSuccess()) {
                    this.getIcConfig = (GetIcConfig) stepInfo.getInfo();
                    CardAccessConfig accessConfig = getZoneInfos(this.getIcConfig.getPwdGetZone());
                    // needReversal is true only for three listed IC codes and is set after
                    // cardReader.init, so it governs the password read and every later reader
                    // call.
                    this.needReversal = "FuYangQC102".equals(this.getIcConfig.getIcCode()) ||
                            "GXBDSCCard".equals(this.getIcConfig.getIcCode()) ||
                            "QianFengKuErLeCard".equals(this.getIcConfig.getIcCode());
                    stepInfo = readPwdData(accessConfig);
                    if (stepInfo.isSuccess()) {
                        // The server derives the password from the raw password-zone data; its
                        // StepInfo is the step result, so a failed lookup stops doSteps before
                        // CheckPassword.
                        stepInfo = com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils.CardNetworkUtils.getPasswordFromServer(stepInfo.getCardData(), readCardParams);
                        this.password = stepInfo.getPassword();
                    }
                }
            }
        }
        return stepInfo;
    }

}
