// Stand-in for the msg91 SMS gateway (http://api.msg91.com/api/sendhttp.php?...): keeps each
// message it is sent, readable through SmsGateway.sent(), and answers with a request id
// (24 hex characters), as the real gateway does.
package standin;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmsGateway {
    /** One message as the gateway received it (URL-decoded). */
    public static final class Message {
        public final String mobiles, sender, message, requestId;

        Message(Map<String, String> p, String requestId) {
            mobiles = p.get("mobiles");
            sender = p.get("sender");
            message = p.get("message");
            this.requestId = requestId;
        }
    }

    private static final List<Message> SENT = new CopyOnWriteArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SmsGateway() {}

    /** Every message sent so far, oldest first (a live list: a test may clear() it). */
    public static List<Message> sent() {
        return SENT;
    }

    static String answer(Map<String, String> params) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 12; i++) id.append(String.format("%02x", RANDOM.nextInt(256)));
        SENT.add(new Message(params, id.toString()));
        return id.toString();
    }
}
