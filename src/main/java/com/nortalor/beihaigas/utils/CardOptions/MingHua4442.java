/*
 * Runs the read and write flows for a C4442 card as step lists that doSteps executes in order,
 * passing each StepInfo to the callback, recording it on the server during writes, stopping at the
 * first failure and disconnecting the reader at the end. Both flows power up and initialise the
 * reader, then read 256 units of zone 2 from offset 0. Reading sends that data to the server for
 * parsing. Writing sends it to get write data, checks that data's password and writes it unless
 * the server marks the card already written, then syncs.
 */
package com.nortalor.beihaigas.utils.CardOptions;

import android.text.TextUtils;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.WriteCardMess4442;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card4442Step;
import com.nortalor.beihaigas.utils.CardOptions.Network.CardNetUtils.CardNetworkUtils;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;

public class MingHua4442 extends CardHelper {

    private CardStepCallBack cardStepCallBack;
    private String cardData;
    private WriteCardMess4442 writeCardMess4442;
    private ReadCardParams readCardParams;
    private WriteCardParams writeCardParams;
    /**
     * Only writeCard sets this; when true each step is also recorded under the write transaction
     * batch number.
     */
    private boolean isWriteProcess;

    public MingHua4442(CardReaderImpl cardReader) {
        super(cardReader);
        setIcCardTypeEnum(ICCardTypeEnum.C4442);
    }

    @Override
    public void readCard(CardStepCallBack cardStepCallBack, ReadCardParams readCardParams) {
        this.cardStepCallBack = cardStepCallBack;
        this.readCardParams = readCardParams;
        Card4442Step[] steps = {Card4442Step.INIT, Card4442Step.ReadCard, Card4442Step.GetReadCardInfo};
        doSteps(steps);
    }

    private void doSteps(Card4442Step[] steps) {
        try {
            for (Card4442Step step : steps) {
                StepInfo stepInfo = null;
                switch (step) {
                    case INIT:
                        stepInfo=init();
                        break;
                    case ReadCard:
                        // cardData from this read feeds GetReadCardInfo or GetWriteCard.
                        stepInfo = readCardAll(2, 0, 256);
                        cardData = stepInfo.getCardData();
                        break;
                    case GetReadCardInfo:
                        stepInfo = CardNetworkUtils.getCardData(cardData, cardReader.getDevice().getName(), readCardParams);
                        break;
                    case GetWriteCard:
                        stepInfo = CardNetworkUtils.getWriteDataFromServer(cardData, cardReader.getDevice().getName(), writeCardParams);
                        writeCardMess4442 = (WriteCardMess4442) stepInfo.getInfo();
                        break;
                    case CheckPassword:
                        // An already-written card skips this and WriteCard with no callback or
                        // record, leaving only SYN.
                        if (writeCardMess4442.isWrited()) {
                            continue;
                        }
                        stepInfo = cardReader.checkPower();
                        if (stepInfo.isSuccess()) {
                            // The zone 2 error counter is checked after power and before the
                            // password, which comes from the server's write data.
                            stepInfo = cardReader.wrongTimeCounter(icCardTypeEnum, needReversal, 2, 0);
                            if (stepInfo.isSuccess()) {
                                stepInfo = chkPwd(writeCardMess4442);
                            }
                        }
                        break;
                    case WriteCard:
                        if (writeCardMess4442.isWrited()) {
                            continue;
                        }
                        stepInfo = write(writeCardMess4442);
                        break;
                    case SYN:
                        stepInfo = CardNetworkUtils.syncWriteResult(this.icCardTypeEnum, writeCardParams.getTransactionBatchNum());
                        break;
                }
                stepInfo.setStep(step.toString());
                cardStepCallBack.stepComplete(stepInfo);
                if (isWriteProcess) {
                    CardNetworkUtils.icWriteCardRecord(this.icCardTypeEnum.getName(), get4442StepStr(step), stepInfo.isSuccess(), stepInfo.getMessage(), writeCardParams.getTransactionBatchNum());
                }
                if (!stepInfo.isSuccess()) {
                    break;
                }
            }
        } finally {
            cardReader.disconnect();
        }
    }

    /**
     * Unlike the C102 flow there is no server config here, so needReversal keeps its current
     * value.
     */
    private StepInfo init() {
        StepInfo stepInfo = cardReader.checkPower();
        if (stepInfo.isSuccess()) {
            stepInfo = cardReader.init(icCardTypeEnum, needReversal);
        }
        return stepInfo;
    }

    @Override
    public void writeCard(CardStepCallBack cardStepCallBack, WriteCardParams writeCardParams, ReadCardParams readCardParams) {
        this.cardStepCallBack = cardStepCallBack;
        this.writeCardParams = writeCardParams;
        isWriteProcess = true;
        Card4442Step[] steps = {Card4442Step.INIT, Card4442Step.ReadCard, Card4442Step.GetWriteCard, Card4442Step.CheckPassword, Card4442Step.WriteCard, Card4442Step.SYN};
        doSteps(steps);
    }

    // 密码格式为 "旧密码|新密码" 时先校验新密码，失败再校验旧密码
    private StepInfo chkPwd(WriteCardMess4442 info) {
        // Empty or malformed passwords return a fresh StepInfo carrying only an error message,
        // with no reader call. For 111111|222222 it tries 222222 and then 111111. A value like
        // 111111| splits into one part and is rejected.
        StepInfo stepInfo = new StepInfo();
        String pwd = info.getCardPass();
        if (TextUtils.isEmpty(pwd)) {
            stepInfo.setMessage("卡密码为空");
        } else {
            if (pwd.indexOf("|") > -1) {
                String[] pwdsArray = pwd.split("\\|");
                if (pwdsArray == null || pwdsArray.length != 2) {
                    stepInfo.setMessage("密码数据有误");
                } else {
                    // Passwords are presented for zone 0 with isWrite false.
                    stepInfo = cardReader.checkPassword(icCardTypeEnum, needReversal, 0, false, pwdsArray[1]);
                    if (!stepInfo.isSuccess()) {
                        stepInfo = cardReader.checkPassword(icCardTypeEnum, needReversal, 0, false, pwdsArray[0]);
                    }
                }
            } else {
                stepInfo = cardReader.checkPassword(icCardTypeEnum, needReversal, 0, false, pwd);
            }
        }
        return stepInfo;
    }

    private StepInfo write(WriteCardMess4442 getWriteData) {
        // The zone string is parsed, and the offset and length from the server are used as given.
        return writeCardAll(getWriteData.getCardData(), safeValueOfInt(getWriteData.getCardZone()), getWriteData.getOffset(), getWriteData.getCardDataLen());
    }

}
