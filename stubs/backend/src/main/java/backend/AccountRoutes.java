// Stand-in for the app's own backend server: SMS codes, registration, login, logout, passwords and the user's own info.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Api.GJ;
import static backend.Api.check;
import static backend.Api.num;
import static backend.Api.obj;
import static backend.Api.str;

/** Routes of ApiRequests2 (sendCode, regone, regtwo, doLogin, forgetPassword, passwordback, changePassword, logout, isLogin, getUserInfo, saveUserImage) and UserCenterParams.getMyInfo. */
final class AccountRoutes {
    /** How long the session cookie lives on the phone (30 days); the session itself lives until logout or restart. */
    private static final int COOKIE_AGE = 30 * 24 * 3600;

    private final Store store;

    AccountRoutes(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.open(GJ, "sendCode.html", this::sendCode);
        r.open(GJ, "forgetPassword.html", this::forgetPassword);
        r.open(GJ, "regone.html", this::regone);
        r.open(GJ, "regtwo.html", this::regtwo);
        r.open(GJ, "doLogin.html", this::doLogin);
        r.open(GJ, "passwordback.html", this::passwordback);
        r.add(GJ, "changePassword.html", this::changePassword);
        r.add(GJ, "isLogin.html", req -> loginData(req.user, req.token));
        r.add(GJ, "logout.html", this::logout);
        r.add(GJ, "myinfo.html", req -> obj("usermodel", userModel(req.user), "issue_types", UserCenterRoutes.ISSUE_TYPES));
        r.add(GJ, "getUserInfo.html", this::getUserInfo);
        // The new avatar: the address of its upload (images).
        r.add(GJ, "saveUserImage.html", req -> {
            check(!req.str("images").isEmpty(), "请上传头像");
            req.user.addProperty("image", req.str("images"));
            return null;
        });
    }

    /** username is the mobile; haslogin=true comes from the login screen (account must exist), else registration (must not). */
    private JsonElement sendCode(Req req) {
        String mobile = req.str("username");
        check(!mobile.isEmpty(), "手机号不能为空");
        boolean registered = store.userByMobile(mobile) != null;
        if (req.str("haslogin").equals("true")) check(registered, "该手机号未注册");
        else check(!registered, "该手机号已注册,请直接登录");
        return issue(mobile);
    }

    /** The reset code of the forgot-password screen; username is the mobile. */
    private JsonElement forgetPassword(Req req) {
        String mobile = req.str("username");
        check(!mobile.isEmpty(), "手机号不能为空");
        check(store.userByMobile(mobile) != null, "该手机号未注册");
        return issue(mobile);
    }

    private JsonElement issue(String mobile) {
        String code = store.issueCode(mobile);
        BackendServer.log("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** Step one: mobile and its SMS code; answers the industries that step two offers (RegiestAPresenter reads "hangye"). */
    private JsonElement regone(Req req) {
        String mobile = req.str("mobile");
        check(!mobile.isEmpty(), "手机号不能为空");
        check(store.userByMobile(mobile) == null, "该手机号已注册,请直接登录");
        check(store.takeCode(mobile, req.str("code")), "验证码错误");
        store.verified.add(mobile);
        JsonElement hangye = Api.json(store.industries);
        req.top("hangye", hangye);
        return obj("hangye", hangye);
    }

    /** Step two: creates the company and its main account for a mobile that passed step one. */
    private JsonElement regtwo(Req req) {
        String mobile = req.str("mobile");
        String password = req.str("password");
        check(store.verified.contains(mobile), "请先验证手机号");
        check(store.userByMobile(mobile) == null, "该手机号已注册,请直接登录");
        check(!password.isEmpty(), "请输入密码");
        check(password.equals(req.str("npassword")), "两次输入的密码不一致，请重新输入");
        check(!req.str("name").isEmpty(), "姓名不能为空");
        check(!req.str("companyname").isEmpty(), "请输入企业名称");
        check(!req.str("hangye").isEmpty(), "请选择行业");
        if (!store.industries.contains(req.str("hangye"))) store.industries.add(req.str("hangye"));
        JsonObject company = store.companies.insert(obj("companyname", req.str("companyname"),
                "hangye", req.str("hangye"), "addtime", Api.now()));
        JsonObject user = store.users.insert(obj("name", req.str("name"), "mobile", mobile, "image", "", "post", "",
                "structureid", 0, "structurename", "", "areaname", "", "fuzestructure", "",
                "companyid", num(company, "id"), "companyname", str(company, "companyname"),
                "ismain", 1, "islock", 0, "addtime", Api.now()));
        user.addProperty("userid", num(user, "id"));
        company.addProperty("mainuserid", num(user, "id"));
        CompanyRoutes.startSources(store, num(company, "id"));
        store.passwords.put(num(user, "id"), password);
        store.verified.remove(mobile);
        return obj("userid", num(user, "id"), "companyid", num(company, "id"));
    }

    /** Login by password (from the device of the last login, or a first one) or by SMS code; hands out the SM-Token session cookie and answers the user info. */
    private JsonElement doLogin(Req req) {
        String mobile = req.str("mobile");
        check(!mobile.isEmpty(), "手机号不能为空");
        JsonObject user = store.userByMobile(mobile);
        check(user != null, "该手机号未注册");
        if (req.has("password")) {
            check(req.str("password").equals(store.passwords.get(num(user, "id"))), "密码错误");
            String known = store.devices.get(num(user, "id"));
            check(known == null || known.equals(req.str("DeviceCode")), "新设备登录,请使用验证码登录");
        } else {
            check(store.takeCode(mobile, req.str("code")), "验证码错误");
        }
        store.devices.put(num(user, "id"), req.str("DeviceCode"));
        // The push client id of the device (empty before the push service gave one), for pushing to this user.
        user.addProperty("clientid", req.str("clientid"));
        String token = store.openSession(num(user, "id"));
        req.setCookie(BackendServer.TOKEN, token, COOKIE_AGE);
        return loginData(user, token);
    }

    /** New password with the code sent by forgetPassword. */
    private JsonElement passwordback(Req req) {
        String mobile = req.str("mobile");
        String password = req.str("password");
        JsonObject user = store.userByMobile(mobile);
        check(user != null, "该手机号未注册");
        check(!password.isEmpty(), "请输入密码");
        check(password.equals(req.str("npassword")), "两次输入的密码不一致，请重新输入");
        check(store.takeCode(mobile, req.str("code")), "验证码错误");
        store.passwords.put(num(user, "id"), password);
        return null;
    }

    private JsonElement changePassword(Req req) {
        // The change-password screen sends the new password and its confirmation (password, npassword); it checked the
        // old password with validpassword.html first.
        int id = num(req.user, "id");
        check(req.str("password").equals(req.str("npassword")), "两次输入的密码不一致，请重新输入");
        check(!req.str("npassword").isEmpty(), "请输入新密码");
        store.passwords.put(id, req.str("npassword"));
        return null;
    }

    private JsonElement logout(Req req) {
        store.sessions.remove(req.token);
        req.setCookie(BackendServer.TOKEN, "", 0);
        return null;
    }

    /** A colleague's info (MailUserInfoActivity); id is the user id, within the caller's company. */
    private JsonElement getUserInfo(Req req) {
        JsonObject user = store.users.get(req.num("id"));
        check(user != null && num(user, "companyid") == num(req.user, "companyid"), "该员工不存在");
        return obj("usermodel", userModel(user));
    }

    /** What login and isLogin answer: the ids, the token and the user as myinfo has it. */
    private JsonObject loginData(JsonObject user, String token) {
        return obj("userid", num(user, "id"), "token", token, "mobile", str(user, "mobile"), "name", str(user, "name"),
                "companyid", num(user, "companyid"), "companyname", str(user, "companyname"),
                "ismain", num(user, "ismain"), "usermodel", userModel(user));
    }

    /** The fields of the app's UserInfo (user centre, colleague info). */
    private JsonObject userModel(JsonObject user) {
        JsonObject m = Api.pick(user, "id", "userid", "name", "mobile", "image", "post", "structureid", "structurename",
                "areaname", "fuzestructure", "companyid", "companyname", "ismain");
        m.addProperty("messagenum", WorkbenchJobRoutes.unread(store, user));
        m.addProperty("norighttip", num(user, "ismain") == 1 ? "" : "您没有企业设置权限,请联系管理员");
        return m;
    }
}
