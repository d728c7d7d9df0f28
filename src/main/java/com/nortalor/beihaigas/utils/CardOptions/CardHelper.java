package com.nortalor.beihaigas.utils.CardOptions;

import android.text.TextUtils;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.CardAccessConfig;
import com.nortalor.beihaigas.utils.CardOptions.Entity.ReadCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Entity.StepInfo;
import com.nortalor.beihaigas.utils.CardOptions.Entity.WriteCardParams;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card102Step;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Card4442Step;
import com.nortalor.beihaigas.utils.CardOptions.Enums.Step1608;
import com.nortalor.beihaigas.utils.CardOptions.cardReader.CardReaderImpl;
import com.nortalor.beihaigas.utils.iccard.Step;

/**
 * Base of the card kinds: runs the read and write step lists of one card type on a reader. The
 * steps run on the caller's thread and each is reported to the CardStepCallBack.
 */
public abstract class CardHelper {
    /**
     * icCardTypeEnum must be set with setIcCardTypeEnum before readCardAll or writeCardAll; it is
     * passed to the reader as is.
     */
    protected CardReaderImpl cardReader;
    protected ICCardTypeEnum icCardTypeEnum;
    /**
     * Set for cards whose data go bit-reversed to the reader (see the IC codes in MingHua102Card).
     */
    protected boolean needReversal;

    public CardHelper(CardReaderImpl cardReader) {
        this.cardReader = cardReader;
    }

    public void setIcCardTypeEnum(ICCardTypeEnum icCardTypeEnum) {
        this.icCardTypeEnum = icCardTypeEnum;
    }

    public abstract void readCard(CardStepCallBack cardStepCallBack, ReadCardParams readCardParams);

    public abstract void writeCard(CardStepCallBack cardStepCallBack, WriteCardParams writeCardParams, ReadCardParams readCardParams);

    /**
     * Reads len bytes of a zone from offset; the data come back as hex in getCardData.
     */
    public StepInfo readCardAll(int zone, int offset, int len) {
        return cardReader.readCard(icCardTypeEnum, needReversal, zone, offset, len);
    }

    /**
     * Writes the hex data (len bytes) into a zone from offset.
     */
    public StepInfo writeCardAll(String data, int zone, int offset, int len) {
        // Empty data gives a failed StepInfo (success stays false, no step name) without touching
        // the reader.
        if (TextUtils.isEmpty(data)) {
            StepInfo stepInfo = new StepInfo();
            stepInfo.setMessage("写卡数据错误");
            return stepInfo;
        }
        return cardReader.writeCard(icCardTypeEnum, needReversal, zone, offset, len, data);
    }

    public int safeValueOfInt(String str) {
        // Decimal; null or bad text gives 0.
        return StringUtils.safeValueOf(str, 10);
    }

    public int safeValueOfInt(String str, int radix) {
        return StringUtils.safeValueOf(str, radix);
    }

    /**
     * Parses a zone setting of the IC config, "zone,offset,length" in hex like the zone lists of
     * the write data: "1,0,40" is zone 1, offset 0, 64 bytes. Missing parts stay 0.
     */
    public CardAccessConfig getZoneInfos(String zoneInfo) {
        CardAccessConfig config = new CardAccessConfig();
        if (!TextUtils.isEmpty(zoneInfo)) {
            // split drops trailing empty parts, so "1,," counts as "1"; a leading comma gives zone
            // 0, e.g. ",2" is zone 0, offset 2.
            String[] parts = zoneInfo.split(",");
            config.setZone(safeValueOfInt(parts[0], 16));
            if (parts.length > 1) {
                config.setOffset(safeValueOfInt(parts[1], 16));
            }
            if (parts.length > 2) {
                config.setLength(safeValueOfInt(parts[2], 16));
            }
        }
        return config;
    }

    /**
     * Step names sent to meter/icWriteCard/record, the names of the Step enum; failed write steps
     * are kept locally by CardNetworkUtils under SWR44442, SWR102_10064 and SWR1608.
     */
    public String get4442StepStr(Card4442Step step) {
        // step must not be null: a switch on a null enum throws NullPointerException. Steps not
        // listed give "".
        switch (step) {
            case INIT:
                return Step.CHK4442.toString();
            case ReadCard:
                return Step.SRD4442.toString();
            case GetReadCardInfo:
                return Step.PARSE4442_INFO.toString();
            case GetWriteCard:
                return Step.CHECK4442_DATA.toString();
            case CheckPassword:
                return Step.CSC4442.toString();
            case WriteCard:
                return Step.SWR44442.toString();
            case SYN:
                return Step.SYN.toString();
            default:
                return "";
        }
    }

    public String get102StepStr(Card102Step step) {
        switch (step) {
            case INIT:
                return Step.CHK102.toString();
            case CheckPassword:
                return Step.CSC102.toString();
            case ReadCard:
                return Step.SRD102_10064.toString();
            case GetReadCardInfo:
                return Step.PARSE_GC102_INFO.toString();
            case GetWriteCard:
                return Step.BUYGAS.toString();
            case WriteCard:
                return Step.SWR102_10064.toString();
            case SYN:
                return Step.SYN.toString();
            default:
                return "";
        }
    }

    /**
     * The write and the sync are always reported; the other 1608 steps only when they failed
     * ("" is not reported).
     */
    public String get1608StepStr(Step1608 step, boolean success) {
        switch (step) {
            case WriteZone2Data:
                // A literal rather than a Step name; keep it equal to the SWR1608 name
                // CardNetworkUtils stores failed writes under.
                return "SWR1608";
            case SYN:
                return Step.SYN.toString();
            default:
                // A failed step is reported under its own Step1608 name.
                return success ? "" : step.toString();
        }
    }

    /**
     * Called once for each step run.
     */
    public interface CardStepCallBack {
        void stepComplete(StepInfo info);
    }
}
