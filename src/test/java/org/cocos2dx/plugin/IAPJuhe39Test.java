/*
 * Drives IAPJuhe39 through a GameActivity and reads the results from logs. The first IAPWrapper
 * line gives the plugin's result code, the JuHeServer log shows the order parameters, and the
 * UCGameSdk log shows what the channel SDK received. Await.result clears the log before each
 * action, so every read sees only that action's lines.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import com.gartavia.Await;
import com.gartavia.container.JuHeSdkContainer_UC;
import com.gartavia.example.GameActivity;
import com.gartavia.utils.JuHeGameData;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In name order: the first test needs no one logged in yet. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IAPJuhe39Test {

    @Test
    public void a_orderRefusedBeforeLogin() throws Exception {
        GameActivity game = Await.game();
        // Without a login, the server refuses the order with code 500201; the plugin reports this
        // as result 1 and also shows a toast.
        assertEquals("IAPJuhe39 1 500201", Await.result("IAPWrapper", () -> game.iap.payForProduct(product("", ""))));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败:errorcode = 500201"));
    }

    @Test
    public void b_payGetsAnOrderSignedAndPassedToUc() throws Exception {
        GameActivity game = Await.game();
        // A login comes first, so that the order request carries a juhe_token the server accepts.
        assertEquals("UserJuhe39 2 User login succeed", Await.result("UserWrapper", game.user::login));

        // The order is now accepted, but UCGameSdk reports the purchase as unpaid, which comes
        // back as result 1 with code -1.
        assertEquals("IAPJuhe39 1 -1", Await.result("IAPWrapper", () -> game.iap.payForProduct(product("", ""))));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败:errorcode = -1"));
        // An empty description is sent as the product name, and an empty amount as 1.
        assertTrue(order().contains("product_desc=60 gems, product_id=gem60, product_name=60 gems, product_number=1,"));
        Matcher first = ucPay();
        // The UC account id must equal the session id the user plugin holds after login.
        assertEquals(game.user.getSessionID(), first.group(1));

        assertEquals("IAPJuhe39 1 -1", Await.result("IAPWrapper", () -> game.iap.payForProduct(product("shiny", "2"))));
        assertTrue(order().contains("product_desc=shiny, product_id=gem60, product_name=60 gems, product_number=2,"));
        // Each payment must get a new order id.
        assertNotEquals(first.group(2), ucPay().group(2));

        // From here on UCGameSdk reports payments as paid, so the same call now ends in result 0.
        UCGameSdk.defaultSdk().setPaid(true);
        assertEquals("IAPJuhe39 0 uc pay success", Await.result("IAPWrapper", () -> game.iap.payForProduct(product("", ""))));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c_roleDataReachesUc() throws Exception {
        JuHeSdkContainer_UC container = new JuHeSdkContainer_UC();
        container.onCreate(Await.game());
        JuHeGameData data = new JuHeGameData();
        data.setRoleId("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("12");
        data.setRoleCreateTime("1700000000");
        data.setServerId("s1");
        data.setServerName("Zone 1");
        ShadowLog.clear();
        container.doChannelSubmitGameData(data, "enterServer");
        // Only the UCGameSdk line is checked; the data type "enterServer" does not appear in it.
        assertEquals("submitRoleData {roleCTime=1700000000, roleId=r1, roleLevel=12, roleName=Hero, zoneId=s1, "
                + "zoneName=Zone 1}", Await.log("UCGameSdk"));
    }

    private static Hashtable<String, String> product(String desc, String amount) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("productID", "gem60");
        info.put("productName", "60 gems");
        info.put("productDesc", desc);
        info.put("productPrice", "6");
        info.put("productAmount", amount);
        return info;
    }

    /** What UC pay got, with the account id and the order id as groups 1 and 2. */
    private static Matcher ucPay() {
        // The backreference \2 requires callbackInfo and cpOrderId to be the same order id, and
        // sign must be 32 lowercase hex digits.
        Matcher pay = Pattern.compile("pay \\{accountId=(\\w+), amount=6, callbackInfo=(\\w+), cpOrderId=\\2, "
                + "notifyUrl=https://api.example/api/notify/uc, sign=[0-9a-f]{32}, signType=MD5}").matcher(Await.log("UCGameSdk"));
        assertTrue(pay.matches());
        return pay;
    }

    /** What the last order request told the server. */
    private static String order() {
        // Takes the first /api/order line since the last clear; after Await.result, that is the
        // order of the latest payment.
        return ShadowLog.getLogsForTag("JuHeServer").stream().filter(l -> l.msg.startsWith("/api/order"))
                .findFirst().get().msg;
    }
}
