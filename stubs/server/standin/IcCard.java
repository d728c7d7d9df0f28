// Stand-in for an IC gas card (a device, held by the stand-in card reader, see CardReader): the
// memory of a 4442, 102 or 1608 chip with its zones, passwords and error counters. Reads give what
// was written; a write or a protected read needs the zone's password first; a wrong password costs
// a try on the chip's counter, a right one refills it, and a card whose counter has run out stays
// locked. issue() writes a new card as the gas company hands it out, from its entry in the
// stand-in server's "icCards".
package standin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IcCard {
    public enum Reason { NO_ACCESS, WRONG_PASSWORD, LOCKED, RANGE }

    /** A card operation the chip refuses; for a wrong password, the tries left. */
    public static class Refused extends Exception {
        public final Reason reason;
        public final int left;

        Refused(Reason reason, int left) {
            super(reason.name());
            this.reason = reason;
            this.left = left;
        }
    }

    /** "4442", "102" or "1608". */
    public final String type;
    /** 4442: main memory; 102: the whole chip; 1608: user zones 0 to 7, 256 bytes each. */
    final byte[] memory;
    /** 4442: security memory (error counter, PSC); 1608: configuration zone; 102: none. */
    final byte[] config;
    private final Set<String> open = new HashSet<>();

    public IcCard(String type) {
        this.type = type;
        switch (type) {
            case "4442":
                memory = new byte[256];
                config = new byte[]{0x07, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                break;
            case "102":
                memory = new byte[196];
                config = new byte[0];
                memory[12] = (byte) 0xFF;
                break;
            default:
                memory = new byte[8 * 256];
                config = new byte[128];
                Arrays.fill(config, 0x40, 0x80, (byte) 0xFF);
                break;
        }
    }

    /** A card as the company issues it: card number, purchases written and gas on the card. */
    public static IcCard issue(JSONObject entry) {
        String code = entry.getString("icType");
        IcCard card = new IcCard("01".equals(code) ? "4442" : "00".equals(code) ? "102" : "1608");
        String cardNo = entry.getString("cardNo");
        byte[] data = new byte[16];
        layout(data, cardNo, entry.getIntValue("buyTimes"), gasCents(entry.getString("gas")));
        String pwd = entry.getString("pwd");
        switch (card.type) {
            case "4442":
                System.arraycopy(data, 0, card.memory, 0, data.length);
                System.arraycopy(hex(pwd), 0, card.config, 1, 3);
                break;
            case "102":
                System.arraycopy(data, 0, card.memory, 22, data.length);
                System.arraycopy(data, 0, card.memory, 2, 8);
                System.arraycopy(hex(pwd), 0, card.memory, 10, 2);
                break;
            default:
                System.arraycopy(data, 0, card.memory, 2 * 256, data.length);
                System.arraycopy(data, 0, card.memory, 7 * 256, 8);
                card.setPassword(7, false, hex(entry.getString("zone7Pwd")));
                card.setPassword(2, false, hex(pwd.substring(0, 6)));
                card.setPassword(2, true, hex(pwd.substring(6)));
                break;
        }
        return card;
    }

    /** The company's layout of a card's data: card number (8 bytes BCD), purchases, gas in 0.01 m3. */
    static void layout(byte[] data, String cardNo, int purchases, long gasCents) {
        System.arraycopy(hex(cardNo), 0, data, 0, 8);
        data[8] = (byte) (purchases >> 8);
        data[9] = (byte) purchases;
        for (int i = 0; i < 4; i++) {
            data[10 + i] = (byte) (gasCents >> (24 - 8 * i));
        }
    }

    static String cardNo(byte[] data) {
        return hex(Arrays.copyOf(data, 8));
    }

    static int purchases(byte[] data) {
        return ((data[8] & 0xff) << 8) | (data[9] & 0xff);
    }

    static long gasCents(byte[] data) {
        long cents = 0;
        for (int i = 0; i < 4; i++) {
            cents = (cents << 8) | (data[10 + i] & 0xff);
        }
        return cents;
    }

    static long gasCents(String gas) {
        return new BigDecimal(gas == null ? "0" : gas).movePointRight(2).longValue();
    }

    /** The card's data as the company's layout reads it: purchases written and gas on the card. */
    public int purchases() {
        return purchases(data());
    }

    public String gas() {
        return BigDecimal.valueOf(gasCents(data()), 2).toPlainString();
    }

    private byte[] data() {
        int base = "4442".equals(type) ? 0 : "102".equals(type) ? 22 : 2 * 256;
        return Arrays.copyOfRange(memory, base, base + 16);
    }

    public String atr() {
        return "4442".equals(type) ? "A2131091" : "102".equals(type) ? "0F0FFFFF" : "2CAA55A0";
    }

    /** Power on (reset): passwords presented before no longer count. */
    public synchronized void powerOn() {
        open.clear();
    }

    public synchronized byte[] read(int zone, int offset, int len) throws Refused {
        if ("4442".equals(type) && zone == 1) {
            byte[] security = Arrays.copyOf(config, 4);
            if (!open.contains("0w")) {
                Arrays.fill(security, 1, 4, (byte) 0);
            }
            return range(security, 0, offset, len);
        }
        if ("1608".equals(type) && !open.contains(zone + "r") && !open.contains(zone + "w")) {
            throw new Refused(Reason.NO_ACCESS, 0);
        }
        return range(memory, base(zone), offset, len);
    }

    /** The 1608 configuration zone, where the password counters are read. */
    public synchronized byte[] readConfig(int address, int len) throws Refused {
        if (!"1608".equals(type)) {
            throw new Refused(Reason.RANGE, 0);
        }
        return range(config, 0, address, len);
    }

    /**
     * A real 4442 chip also has protection bits that can make single bytes among its first 32
     * read-only even after the PSC is verified. This stub does not model those bits, so every byte
     * in range can be written once the password has been presented.
     */
    public synchronized void write(int zone, int offset, byte[] data) throws Refused {
        String key = "1608".equals(type) ? zone + "w" : "0w";
        if (!open.contains(key)) {
            throw new Refused(Reason.NO_ACCESS, 0);
        }
        range(memory, base(zone), offset, data.length);
        System.arraycopy(data, 0, memory, base(zone) + offset, data.length);
    }

    /** Presents a password: zone and kind matter only on a 1608 card. */
    public synchronized void verify(int zone, boolean write, byte[] pwd) throws Refused {
        int at = counterAt(zone, write);
        byte[] counter = "102".equals(type) ? memory : config;
        if (tries(counter[at]) >= maxTries()) {
            throw new Refused(Reason.LOCKED, 0);
        }
        if (!Arrays.equals(pwd, password(zone, write))) {
            int c = counter[at] & 0xff;
            counter[at] = (byte) ("1608".equals(type) ? c << 1 : c >> 1);
            throw new Refused(Reason.WRONG_PASSWORD, maxTries() - tries(counter[at]));
        }
        counter[at] = (byte) ("4442".equals(type) ? 0x07 : 0xFF);
        open.add("1608".equals(type) ? zone + (write ? "w" : "r") : "0w");
    }

    public synchronized void changePassword(int zone, boolean write, byte[] pwd) throws Refused {
        if (!open.contains("1608".equals(type) ? zone + (write ? "w" : "r") : "0w")) {
            throw new Refused(Reason.NO_ACCESS, 0);
        }
        setPassword(zone, write, pwd);
    }

    /** Wrong tries counted on the chip's counter for a zone's password. */
    public synchronized int wrongTries(int zone, boolean write) {
        return tries(("102".equals(type) ? memory : config)[counterAt(zone, write)]);
    }

    private int tries(byte counter) {
        return ("4442".equals(type) ? 3 : 8) - Integer.bitCount(counter & 0xff);
    }

    private int maxTries() {
        return "4442".equals(type) ? 3 : "102".equals(type) ? 4 : 8;
    }

    private int counterAt(int zone, boolean write) {
        return "4442".equals(type) ? 0 : "102".equals(type) ? 12 : 0x40 + 8 * zone + (write ? 0 : 4);
    }

    private byte[] password(int zone, boolean write) {
        if ("4442".equals(type)) {
            return Arrays.copyOfRange(config, 1, 4);
        }
        if ("102".equals(type)) {
            return Arrays.copyOfRange(memory, 10, 12);
        }
        int at = counterAt(zone, write) + 1;
        return Arrays.copyOfRange(config, at, at + 3);
    }

    private void setPassword(int zone, boolean write, byte[] pwd) {
        if ("4442".equals(type)) {
            System.arraycopy(pwd, 0, config, 1, 3);
        } else if ("102".equals(type)) {
            System.arraycopy(pwd, 0, memory, 10, 2);
        } else {
            System.arraycopy(pwd, 0, config, counterAt(zone, write) + 1, 3);
        }
    }

    private int base(int zone) throws Refused {
        if ("4442".equals(type)) {
            if (zone != 2) {
                throw new Refused(Reason.RANGE, 0);
            }
            return 0;
        }
        if ("102".equals(type)) {
            return zone == 1 ? 22 : zone == 2 ? 92 : 0;
        }
        if (zone < 0 || zone > 7) {
            throw new Refused(Reason.RANGE, 0);
        }
        return zone * 256;
    }

    private static byte[] range(byte[] from, int base, int offset, int len) throws Refused {
        if (offset < 0 || len < 0 || base + offset + len > from.length) {
            throw new Refused(Reason.RANGE, 0);
        }
        return Arrays.copyOfRange(from, base + offset, base + offset + len);
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
