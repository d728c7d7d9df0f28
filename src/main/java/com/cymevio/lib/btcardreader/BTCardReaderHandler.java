/*
 * Decodes replies from a Bluetooth card reader and passes each result to the caller's Handler, and
 * drives a firmware upload one block at a time. Before a command's reply arrives, the owner picks
 * its operation code with setMTD. handleMessage then turns the reply's hex text into bytes,
 * decodes it with the 100- or 200-series formatter chosen by ref.hardType, and posts the result
 * with that same code as its what. Integer results are sent as decimal strings and byte-array
 * results as the array itself. For an update, setVersion must supply the file first: code 92
 * probes the hardware, 91 reads the version check, and 93 carries each acknowledged block until a
 * final check posts a status on what 90.
 */
package com.cymevio.lib.btcardreader;

import android.os.Handler;
import android.os.Message;

import com.cymevio.lib.BTCardReader;
import com.cymevio.lib.JNIFormatter100;
import com.cymevio.lib.JNIFormatter200;
import com.cymevio.lib.bluetooth.BluetoothConnection;
import com.cymevio.util.StringUtil;

import java.util.Arrays;

public class BTCardReaderHandler extends Handler {

    /**
     * Reader whose hardType selects the formatter for every decode; code 92 also writes hardType
     * after probing.
     */
    BTCardReader ref;
    /**
     * Receives every decoded result and status that sendMsg posts.
     */
    Handler mHandler;
    /**
     * Operation code of the reply now expected. While it is -1 no case matches, so replies other
     * than what 98 and 99 are dropped. The update path rewrites it to 91 and then 93 by itself.
     */
    private int mtd = -1;

    /**
     * Zone passed to the code-11 decoder, which is the only decoder here that takes an extra
     * argument.
     */
    private int mZone;
    private int mIndex;
    private byte[] mKey;

    /**
     * The four version values go to JNIFormatter200.check twice: when probing a B200, and after
     * the last block is accepted.
     */
    private int version0;
    private int version1;
    private int version2;
    private int version3;
    /**
     * Firmware image set by setVersion. It must be non-null before codes 91, 92 or 93 start a
     * transfer, because beforeFileSend and getFileBlock read its length.
     */
    private byte[] filebytes;
    /**
     * Zero-based index of the block last sent, or -1 before the first one. A retry resends the
     * block at this index unchanged.
     */
    private int fileSendCnt;
    /**
     * Number of blocks, rounded up, so a partial tail counts as one block.
     */
    private int fileTotalCnt;
    private byte totalCS;
    /**
     * Set once every block is accepted and the final check has gone out. It switches
     * handleUpdateReply to reading the check reply.
     */
    private boolean fileend;
    /**
     * Failed acknowledgements for the current block in a row. It is reset to zero on each success.
     */
    private int errCnt = 0;
    /**
     * While false, handleUpdateReply treats any reply as the final check reply.
     */
    private boolean isUpdate;
    /**
     * Payload size of each block. A 1300-byte file is split into blocks of 512, 512 and 276 bytes.
     */
    private final int BLOCK_SIZE = 512;
    /**
     * Link used to send blocks and check commands straight from this handler.
     */
    private BluetoothConnection bluetoothUtil;


    /**
     * Only stores the collaborators. Nothing is sent until a reply arrives with an update code
     * selected.
     */
    public BTCardReaderHandler(BTCardReader ref, Handler handler, BluetoothConnection bluetoothUtil) {
        this.ref = ref;
        this.mHandler = handler;
        this.bluetoothUtil = bluetoothUtil;
    }

    /**
     * Posts a byte-array result on mHandler's queue. The array is null when the decoder returns
     * null or when hardType is neither B100 nor B200.
     */
    private void sendMsg(byte[] ret, int what) {
        Message mMsg = mHandler.obtainMessage();
        mMsg.obj = ret;
        mMsg.what = what;
        mHandler.sendMessage(mMsg);
    }

    /**
     * Posts a text result such as a decimal return code or an update status on mHandler's queue.
     */
    private void sendMsg(String msg, int what) {
        Message mMsg = mHandler.obtainMessage();
        mMsg.obj = msg;
        mMsg.what = what;
        mHandler.sendMessage(mMsg);
    }

    /**
     * Call this before sending the matching command, so that its reply is decoded by the right
     * case.
     */
    public void setMTD(int mtd) {
        this.mtd = mtd;
    }

    /**
     * Must be set before a code-11 reply arrives, because that decoder reads mZone.
     */
    public void setZone(int zone) {
        this.mZone = zone;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setKey(byte[] key) {
        this.mKey = key;
    }

    /**
     * Stores the version and image and marks an update, but sends nothing. The transfer starts
     * only when a code 92 or 91 reply is handled.
     */
    public void setVersion(int version0, int version1, int version2, int version3, byte[] filebytes) {
        this.version0 = version0;
        this.version1 = version1;
        this.version2 = version2;
        this.version3 = version3;
        this.filebytes = filebytes;
        this.isUpdate = true;
    }

    /**
     * Adds the first length bytes into a single byte, so the sum wraps modulo 256: 0x80 + 0x90 =
     * 0x110 gives 0x10. length must not exceed bytes.length.
     */
    public static byte cs(byte[] bytes, int length) {//校验和
        byte dataSum = (byte) 0x00;
        for (int i = 0; i < length; i++) {
            dataSum += bytes[i];
        }
        return dataSum;
    }

    /**
     * Resets the transfer state. For 1300 bytes, fileTotalCnt = 1300 / 512 + 1 = 2 + 1 = 3, and a
     * file that is an exact multiple of 512 adds no extra block.
     */
    private void beforeFileSend() {
        this.isUpdate = true;
        this.fileSendCnt = -1;
        this.fileend = false;
        this.errCnt = 0;
        fileTotalCnt = filebytes.length / BLOCK_SIZE + (filebytes.length % BLOCK_SIZE > 0 ? 1 : 0);
        totalCS = cs(filebytes, filebytes.length);
    }

    /**
     * Builds the frame for block fileSendCnt: the payload, then the one-based block number, the
     * total block count, and the payload checksum.
     */
    private byte[] getFileBlock() {
        int start = fileSendCnt * BLOCK_SIZE;
        int end = start + BLOCK_SIZE;
        if (end > filebytes.length) {
            end = filebytes.length;
        }
        // Payload length plus three trailer bytes. For the last block of a 1300-byte file, start
        // 1024 and end 1300 give 276 + 3 = 279 bytes.
        byte[] data = new byte[end + 2 - start + 1];
        byte[] block = Arrays.copyOfRange(filebytes, start, end);
        int i = 0;
        for (i = 0; i < block.length; i++) {
            data[i] = block[i];
        }
        // Both counters are cut to one byte, so only their low 8 bits go out. A total of 300
        // blocks would be sent as 44.
        data[i] = (byte) (fileSendCnt + 1);
        data[i + 1] = (byte) fileTotalCnt;
        // The checksum covers only this block's payload, not the two count bytes before it.
        data[block.length + 2] = cs(block, block.length);

        return data;
    }

    // Handles a reply during a firmware update: sends the next block, retries, or checks the result at the end
    private void handleUpdateReply(Message msg) {
        // During a transfer, updatede decodes each block's acknowledgement. Otherwise the reply is
        // read as the answer to the version check.
        if (this.isUpdate && !fileend) {
            // A result of 1 means the device accepted the block just sent. Any other value counts
            // as a failure.
            int ret = JNIFormatter200.updatede(StringUtil.hexStringToHexBytes(msg.obj.toString()));
            if (ret == 1) {
                errCnt = 0;
                fileSendCnt++;
                int start = fileSendCnt * BLOCK_SIZE;
                // For 1300 bytes, the ack for block index 2 moves fileSendCnt to 3, so start is
                // 1536, which is at least 1300, and the final check is sent instead of a block.
                if (start >= filebytes.length) {
                    // Setting fileend sends the next reply to the check-reply branch below.
                    fileSendCnt = -1;
                    fileend = true;
                    bluetoothUtil.startSend(JNIFormatter200.check(version0, version1, version2, version3));
                } else {
                    bluetoothUtil.startSend(getFileBlock());
                }
            } else {
                // fileSendCnt is not advanced, so the same block is resent. Three resends are
                // allowed, and the fourth failure in a row posts status "3" on what 90 and sends
                // nothing more.
                errCnt++;
                if (errCnt > 3) {
                    System.out.println("errcnt > 3");
                    sendMsg("3", 90);
                } else {
                    bluetoothUtil.startSend(getFileBlock());
                }
            }
        } else {
            // The device's verdict on the finished upload: a first byte of 1 posts "0" on what 90,
            // and any other value posts "1".
            byte[] bytes = JNIFormatter200.checkde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
            if (bytes[0] == 1) {
                sendMsg("0", 90);
            } else {
                sendMsg("1", 90);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 98 and 99 skip decoding whatever mtd holds. They are forwarded as "Null" with what
        // -99 and -1.
        if (msg.what == 98) {
            sendMsg("Null", -99);
        } else if (msg.what == 99) {
            sendMsg("Null", -1);
        } else {
            // These defaults stay if hardType is neither B100 nor B200, so the caller then gets
            // "-1" or a null array.
            int ret = -1;
            byte[] bytes = null;
            // Each card case decodes the hex reply with the formatter for the current hardware and
            // posts the result under the same code.
            switch (mtd) {
                case 1:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.chk102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.chk102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    // Integer results are posted as decimal strings, so -1 arrives as "-1".
                    sendMsg("" + ret, 1);
                    break;
                case 2:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        bytes = JNIFormatter100.srd102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.srd102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg(bytes, 2);
                    break;
                case 3:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.swr102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.swr102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 3);
                    break;
                case 4:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.csc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.csc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 4);
                    break;
                case 5:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        bytes = JNIFormatter100.rsc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.rsc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg(bytes, 5);
                    break;
                case 6:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.wsc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.wsc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 6);
                    break;
                case 7:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.rsct102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.rsct102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 7);
                    break;
                case 8:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.ser102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.ser102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 8);
                    break;
                case 9:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.cesc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.cesc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 9);
                    break;
                case 10:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.wesc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.wesc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 10);
                    break;
                case 11:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        // Uses the zone stored by setZone so the decoder can pick the matching
                        // data.
                        bytes = JNIFormatter100.resc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()), mZone);
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.resc102de(StringUtil.hexStringToHexBytes(msg.obj.toString()), mZone);
                    }
                    sendMsg(bytes, 11);
                    break;
                case 12:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.resct102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.resct102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 12);
                    break;
                case 15:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.clrrd102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.clrrd102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 15);
                    break;
                case 16:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.clrpr102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.clrpr102de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 16);
                    break;
                case 17:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.chk4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.chk4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 17);
                    break;
                case 18:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        bytes = JNIFormatter100.srd4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.srd4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg(bytes, 18);
                    break;
                case 19:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.swr4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.wsc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 19);
                    break;
                case 20:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.csc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.csc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 20);
                    break;
                case 21:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        bytes = JNIFormatter100.rsc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.rsc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg(bytes, 21);
                    break;
                case 22:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.wsc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.wsc4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 22);
                    break;
                case 23:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.rsct4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.rsct4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 23);
                    break;
                case 24:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.pwr4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.pwr4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 24);
                    break;
                case 25:
                    bytes = null;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        bytes = JNIFormatter100.prd4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        bytes = JNIFormatter200.prd4442de(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg(bytes, 25);
                    break;
                case 94:
                    ret = -1;
                    if (ref.hardType == BTCardReader.HardType.B100) {
                        ret = JNIFormatter100.batteryde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    } else if (ref.hardType == BTCardReader.HardType.B200) {
                        ret = JNIFormatter200.batteryde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    }
                    sendMsg("" + ret, 94);
                    break;
                // Code 99 forwards the reply text as it is, with what 99, without decoding it.
                case 99:
                    sendMsg(msg.obj.toString(), mtd);
                    break;
                case 95:
                    // Code 95 always uses the 200-series decoder, whatever hardType holds.
                    ret = JNIFormatter200.changeKeyde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    sendMsg("" + ret, 95);
                    break;
                case 91:
                    // Reply to the version check sent from case 92. A first byte of 0 posts status
                    // "1" on what 90 and starts no transfer.
                    bytes = JNIFormatter200.checkde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    if (bytes[0] == 0) {
                        sendMsg("1", 90);
                    } else if (bytes[0] == 1) {
                        // Prepares the counters and sends block index 0, then moves to code 93 so
                        // that every later acknowledgement goes through handleUpdateReply.
                        this.beforeFileSend();
                        this.fileSendCnt = -1;
                        fileSendCnt++;
                        bluetoothUtil.startSend(getFileBlock());
                        mtd = 93;
                    } else {
                        // Any other first byte is handed to handleUpdateReply with the same reply.
                        handleUpdateReply(msg);
                    }
                    break;
                case 92:
                    // Probes with the 100-series decoder. A null result is taken to mean a B200:
                    // the code moves to 91, the 200-series version check is sent, and the method
                    // returns without posting anything.
                    bytes = JNIFormatter100.checkde(StringUtil.hexStringToHexBytes(msg.obj.toString()));
                    if (bytes == null) {
                        ref.hardType = BTCardReader.HardType.B200;
                        mtd = 91;
                        bluetoothUtil.startSend(JNIFormatter200.check(version0, version1, version2, version3));
                        return;
                    } else if (bytes[0] == 0) {
                        ref.hardType = BTCardReader.HardType.B100;
                        sendMsg("1", 90);
                    } else if (bytes[0] == 1) {
                        ref.hardType = BTCardReader.HardType.B100;
                        sendMsg("2", 90);
                    }
                    break;
                // Code 93 handles the device's acknowledgement of each block and then its reply to
                // the final check.
                case 93:
                    handleUpdateReply(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
