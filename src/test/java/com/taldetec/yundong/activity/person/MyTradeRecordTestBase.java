package com.taldetec.yundong.activity.person;

import com.taldetec.yundong.AppTestBase;
import com.taldetec.yundong.util.PrefereUtil;

import org.json.JSONObject;

/** Market users for the trade tests: mobiles 1360000xxxx, pay password PAY, one deposit for level 1. */
public abstract class MyTradeRecordTestBase extends AppTestBase {
    protected static final String PAY = "135790";
    private static int users = 0;

    /** Registers a user who may trade and holds the given mili; returns the login answer. */
    protected static String trader(double mili) throws Exception {
        String mobile = String.format("1360000%04d", ++users);
        String login = registerAndLogin(mobile, "123456", null);
        String token = token(login);
        post("/api/editpaypassword", token, "payPassword", "", "newPayPassword", PAY, "newPayPassword1", PAY);
        post("/api/exchangerice", token, "step", "5000", "mili", "0.4");
        server.addMili(mobile, mili);
        return login;
    }

    /** Makes the app run as this user. */
    protected static void use(String login) throws Exception {
        PrefereUtil.putString("userLoginData", login);
        PrefereUtil.putString("userMobile", new JSONObject(login).getString("account"));
    }

    protected static String token(String login) throws Exception {
        return new JSONObject(login).getString("access_token");
    }

    protected static String id(String login) throws Exception {
        return new JSONObject(login).getString("user_id");
    }

    /** Publishes an order on the server as that user: type 1 buy, 2 sell. */
    protected static String publish(String login, int type, String price, int num) throws Exception {
        return post("/api/publishsellbuy", token(login), "type", "" + type, "price", price, "num", "" + num,
                "payPassword", PAY);
    }
}
