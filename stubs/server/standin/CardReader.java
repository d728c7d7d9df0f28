// Stand-in for the Bluetooth IC card readers (devices) beside the phone, through Robolectric's
// Bluetooth shadows: it keeps the phone's Bluetooth on, shows the reader to a classic discovery
// (ACTION_FOUND, ACTION_DISCOVERY_FINISHED) and to a low-energy scan, and acts as the reader's GATT
// peripheral. The Watch reader (WD, service ffe0) takes frames NAD | LEN(2) | APDU | XOR and
// answers data + SW; the MingHua reader (QPP, service fee9) takes AA | CMD | LEN(2) | payload | SUM
// and answers a status byte + data. Both answer from the IcCard that is inserted. A 102 card
// sends its bits least significant first on the Watch reader (reset answer F0F0FFFF), as that
// reader's SDK expects.
package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

public class CardReader {
    public enum Kind { WATCH, MINGHUA }

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long DISCOVERY_MS = 12000;
    private static CardReader current;

    /** The reader the user has: WATCH or MINGHUA. */
    public volatile Kind kind = Kind.WATCH;
    /** Switched on and in reach of the phone. */
    public volatile boolean on = true;
    public volatile int battery = 100;
    /** The card in the reader's slot, or null. */
    public volatile IcCard card;
    /** Run on the reader's thread after each card write it carried out. */
    public volatile Runnable afterWrite;

    private final Application app;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "card reader");
        t.setDaemon(true);
        return t;
    });
    private final Set<BluetoothAdapter.LeScanCallback> scanned = new HashSet<>();
    private long discoveryStart = -1;
    private boolean found;

    /** The reader beside this phone (this application), switched on once. */
    public static synchronized CardReader nearby(Application app) {
        if (current == null || current.app != app) {
            current = new CardReader(app);
        }
        return current;
    }

    private CardReader(Application app) {
        this.app = app;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setAddress("02:00:00:00:00:01");
        // Bluetooth is switched on from the start and nothing in this stub turns it off, whereas
        // on a phone the adapter can be off.
        shadowOf(adapter).setEnabled(true);
        for (Kind k : Kind.values()) {
            BluetoothDevice device = device(k);
            shadowOf(device).setName(k == Kind.WATCH ? "seltazaW0012" : "seltazaM0034");
            shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
            shadowOf(device).setGattConnectionInterceptor(gatt -> attach(gatt, k));
        }
        main.post(this::tick);
    }

    private BluetoothDevice device(Kind k) {
        return adapter.getRemoteDevice(k == Kind.WATCH ? "A4:C1:38:12:00:01" : "A4:C1:38:34:00:02");
    }

    /** The radio: answers a discovery or a scan that is going on. */
    private void tick() {
        long now = SystemClock.uptimeMillis();
        if (adapter.isDiscovering()) {
            if (discoveryStart < 0) {
                discoveryStart = now;
                found = false;
            }
            if (on && !found) {
                found = true;
                // Only EXTRA_DEVICE and EXTRA_NAME go on this broadcast, whereas Android's own
                // ACTION_FOUND always carries EXTRA_CLASS, and EXTRA_RSSI when it is known, so a
                // receiver here finds neither.
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device(kind))
                        .putExtra(BluetoothDevice.EXTRA_NAME, device(kind).getName()));
            } else if (now - discoveryStart >= DISCOVERY_MS) {
                adapter.cancelDiscovery();
                discoveryStart = -1;
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        } else {
            discoveryStart = -1;
        }
        Set<BluetoothAdapter.LeScanCallback> scanning = shadowOf(adapter).getLeScanCallbacks();
        scanned.retainAll(scanning);
        for (BluetoothAdapter.LeScanCallback callback : scanning) {
            if (on && scanned.add(callback)) {
                // The signal strength is fixed at -55 and the scan record is empty, whereas a real
                // scan reports the strength it measured and the advertising data the reader sent.
                callback.onLeScan(device(kind), -55, new byte[0]);
            }
        }
        main.postDelayed(this::tick, 200);
    }

    /** A phone's GATT connection to one of the readers: the reader's services, then connected. */
    private void attach(BluetoothGatt gatt, Kind k) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        boolean watch = k == Kind.WATCH;
        String base = watch ? "a54bc439-abfd-32c2-b575-9254161296" : "d44bc439-abfd-45a2-b575-9254161296";
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(watch ? "0000ffe0-0000-1000-8000-00805f9b34fb" : "0000fee9-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(base + "00"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(base + "01"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), write, notify, k));
        if (on && k == kind) {
            Thread caller = Thread.currentThread();
            radio.execute(() -> {
                awaitReturn(caller);
                shadow.notifyConnection(gatt.getDevice().getAddress());
            });
        }
    }

    /** As on a phone, a connection is answered only once connectGatt has returned to its caller. */
    private static void awaitReturn(Thread caller) {
        while (caller.isAlive() && Arrays.stream(caller.getStackTrace()).anyMatch(
                f -> f.getMethodName().contains("connectGatt") && f.getClassName().matches(
                        "android\\.bluetooth\\.BluetoothDevice|org\\.robolectric\\.shadows\\.ShadowBluetoothDevice"))) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Stands between the phone's GATT callback and the reader: takes writes, sends notifications. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic write;
        private final BluetoothGattCharacteristic notify;
        private final Kind kind;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic write,
             BluetoothGattCharacteristic notify, Kind kind) {
            this.gatt = gatt;
            this.phone = phone;
            this.write = write;
            this.notify = notify;
            this.kind = kind;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The chunk is taken before the phone's callback, which may already write the next one.
            if (characteristic == write) {
                receive(characteristic.getValue());
            }
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        private void receive(byte[] chunk) {
            byte[] frame = null;
            synchronized (received) {
                received.write(chunk, 0, chunk.length);
                byte[] all = received.toByteArray();
                int size = all.length < 4 ? Integer.MAX_VALUE : (kind == Kind.WATCH ? 4 : 5)
                        + (((all[kind == Kind.WATCH ? 1 : 2] & 0xff) << 8) | (all[kind == Kind.WATCH ? 2 : 3] & 0xff));
                if (all.length >= size) {
                    frame = Arrays.copyOf(all, size);
                    received.reset();
                }
            }
            if (frame != null) {
                byte[] request = frame;
                radio.execute(() -> send(kind == Kind.WATCH ? watch(request) : minghua(request)));
            }
        }

        private void send(byte[] reply) {
            if (!notifying) {
                return;
            }
            for (int pos = 0; pos < reply.length; pos += 20) {
                notify.setValue(Arrays.copyOfRange(reply, pos, Math.min(reply.length, pos + 20)));
                phone.onCharacteristicChanged(gatt, notify);
            }
        }
    }

    /** The Watch reader: one framed APDU in, data + SW out in the same framing. */
    private byte[] watch(byte[] frame) {
        int len = frame.length - 4;
        byte[] apdu = Arrays.copyOfRange(frame, 3, 3 + len);
        byte[] answer;
        if (xor(frame, frame.length - 1) != frame[frame.length - 1]) {
            answer = sw(0x6700);
        } else if (frame[0] == 0x20) {
            answer = "EA0A0100".equals(IcCard.hex(apdu)) ? concat(new byte[]{(byte) battery}, sw(0x9000)) : sw(0x6D00);
        } else {
            answer = apdu(apdu);
        }
        byte[] reply = new byte[answer.length + 4];
        reply[0] = (byte) (((frame[0] & 0x0f) << 4) | ((frame[0] & 0xf0) >> 4));
        reply[1] = (byte) (answer.length >> 8);
        reply[2] = (byte) answer.length;
        System.arraycopy(answer, 0, reply, 3, answer.length);
        reply[reply.length - 1] = xor(reply, reply.length - 1);
        return reply;
    }

    private byte[] apdu(byte[] apdu) {
        IcCard card = this.card;
        if (card == null) {
            return sw(0x6A82);
        }
        if (apdu.length < 5) {
            return sw(0x6700);
        }
        boolean lsbFirst = "102".equals(card.type);
        int ins = apdu[1] & 0xff;
        int p1 = apdu[2] & 0xff;
        int p2 = apdu[3] & 0xff;
        int lc = apdu[4] == 0 ? 256 : apdu[4] & 0xff;
        byte[] data = bits(Arrays.copyOfRange(apdu, 5, apdu.length), lsbFirst);
        try {
            if (ins == 0x12) {
                card.powerOn();
                return concat(bits(IcCard.hex(card.atr()), lsbFirst), sw(0x9000));
            }
            if (ins == 0xB0 && data.length == 0) {
                byte[] read = (apdu[0] & 0xff) == 0x80 ? card.readConfig(p2, lc) : card.read(p1, p2, lc);
                return concat(bits(read, lsbFirst), sw(0x9000));
            }
            if (data.length != lc) {
                return sw(0x6700);
            }
            boolean pwd1608 = "1608".equals(card.type);
            switch (ins) {
                case 0xD0:
                    card.write(p1, p2, data);
                    written();
                    return sw(0x9000);
                case 0x20:
                    card.verify(pwd1608 ? p2 - 1 : 0, p1 == 0, data);
                    return sw(0x9000);
                case 0x24:
                    card.changePassword(pwd1608 ? p2 - 1 : 0, p1 == 0, data);
                    return sw(0x9000);
                default:
                    return sw(0x6D00);
            }
        } catch (IcCard.Refused refused) {
            switch (refused.reason) {
                case WRONG_PASSWORD:
                    return sw(0x63C0 | refused.left);
                case LOCKED:
                    return sw(0x6983);
                case NO_ACCESS:
                    return sw(0x6982);
                default:
                    return sw(0x6B00);
            }
        }
    }

    /** The MingHua reader: one command frame in, a status byte and data out. */
    private byte[] minghua(byte[] frame) {
        int cmd = frame[1] & 0xff;
        byte[] p = Arrays.copyOfRange(frame, 4, frame.length - 1);
        IcCard card = this.card;
        byte[] answer;
        if (sum(frame, frame.length - 1) != frame[frame.length - 1]) {
            answer = new byte[]{(byte) 0xFE};
        } else if (cmd == 0x07) {
            byte[] status = new byte[10];
            status[5] = (byte) battery;
            answer = concat(new byte[1], status);
        } else if (card == null) {
            answer = new byte[]{0x01};
        } else {
            answer = cardCommand(card, cmd, p);
        }
        byte[] reply = new byte[answer.length + 5];
        reply[0] = (byte) 0xAA;
        reply[1] = (byte) cmd;
        reply[2] = (byte) (answer.length >> 8);
        reply[3] = (byte) answer.length;
        System.arraycopy(answer, 0, reply, 4, answer.length);
        reply[reply.length - 1] = sum(reply, reply.length - 1);
        return reply;
    }

    private byte[] cardCommand(IcCard card, int cmd, byte[] p) {
        int zone = p.length > 0 ? p[0] & 0xff : 0;
        int offset = p.length > 2 ? ((p[1] & 0xff) << 8) | (p[2] & 0xff) : 0;
        try {
            switch (cmd) {
                case 0x01:
                    if (!(zone == 0x01 ? "4442" : zone == 0x06 ? "102 1608" : "cpu").contains(card.type)) {
                        return new byte[]{0x02};
                    }
                    card.powerOn();
                    return concat(new byte[1], IcCard.hex(card.atr()));
                case 0x02:
                    return concat(new byte[1], card.read(zone, offset, ((p[3] & 0xff) << 8) | (p[4] & 0xff)));
                case 0x03:
                    card.verify(zone, p[1] == 0, Arrays.copyOfRange(p, 2, p.length));
                    return new byte[1];
                case 0x04:
                    card.write(zone, offset, Arrays.copyOfRange(p, 3, p.length));
                    written();
                    return new byte[1];
                case 0x05:
                    card.changePassword(zone, p[1] == 0, Arrays.copyOfRange(p, 2, p.length));
                    return new byte[1];
                case 0x06:
                    return new byte[]{0, (byte) card.wrongTries(zone, p[1] == 0)};
                default:
                    return new byte[]{(byte) 0xFF};
            }
        } catch (IcCard.Refused refused) {
            boolean pwd = refused.reason == IcCard.Reason.WRONG_PASSWORD || refused.reason == IcCard.Reason.LOCKED;
            return new byte[]{(byte) (pwd ? 0x03 : cmd == 0x04 ? 0x05 : 0x04)};
        }
    }

    private void written() {
        Runnable after = afterWrite;
        if (after != null) {
            after.run();
        }
    }

    /** Bit order reversed in every byte when the card sends least significant bit first. */
    private static byte[] bits(byte[] bytes, boolean reverse) {
        byte[] out = bytes.clone();
        for (int i = 0; reverse && i < out.length; i++) {
            out[i] = (byte) (Integer.reverse(out[i] & 0xff) >>> 24);
        }
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte xor(byte[] bytes, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= bytes[i];
        }
        return x;
    }

    private static byte sum(byte[] bytes, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) {
            s += bytes[i] & 0xff;
        }
        return (byte) s;
    }
}
