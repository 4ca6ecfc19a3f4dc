/*
 * Serves the app's portal calls over HTTP on a free local port, from one server created once and
 * reused; start() points the portal.ip and update.ip properties at it and reloads data.json, so
 * each start begins from the file's persons and release. invoke checks a SHA256withRSA signature
 * over the sorted request fields, decrypts params with the server key in 128-byte blocks,
 * dispatches on method under the object's lock and encrypts the result for the app in 117-byte
 * blocks. Signature, decoding and method errors come back as a code and message with no data.
 * Registration and login methods need no token, while login and userRegister issue a random token
 * that the later methods and the PDF download look up in memory; reset() clears these tokens along
 * with the sent codes. The PDF is assembled by hand with byte offsets in its cross-reference
 * table, and a query with an unknown token gets 401 with no body.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the portal server, which can't be reached from here. It listens on 127.0.0.1 and
 * answers what the app asks of it: POST /portal/api/invoke.do (a signed request whose params are
 * RSA-encrypted; the answer's data is RSA-encrypted for the app), GET /app/app-release.apk (the
 * published release) and GET /portal/pdfDownload?token= (the insured proof of the token's person).
 * Its data, insured persons with their social card records and the release, come from data.json;
 * its keys from keys.properties, both beside this folder.
 */
public class PortalServer {
    private static final String DIR = "stubs/portal/";
    private static PortalServer running;

    public final String address;
    private final Properties keys = new Properties();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private JSONObject data;

    private PortalServer() throws IOException {
        try (InputStream in = new FileInputStream(DIR + "keys.properties")) {
            keys.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portal/api/invoke.do", this::invoke);
        server.createContext("/app/app-release.apk", exchange -> send(exchange, 200, apk()));
        server.createContext("/portal/pdfDownload", this::pdf);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Starts the stand-in once, points the app's settings at it and loads its data afresh.
     */
    public static synchronized PortalServer start() throws IOException {
        if (running == null) {
            running = new PortalServer();
        }
        System.setProperty("portal.ip", running.address);
        System.setProperty("update.ip", running.address);
        running.reset();
        return running;
    }

    public synchronized void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
        codes.clear();
        tokens.clear();
    }

    public String key(String name) {
        return keys.getProperty(name);
    }

    /** The code that identifyingCodeSend would have sent by SMS to this phone. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    public synchronized JSONObject release() {
        return data.getJSONObject("release");
    }

    public synchronized JSONObject person(String idcard) {
        for (Object o : data.getJSONArray("persons")) {
            if (((JSONObject) o).getString("idcard").equals(idcard)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private synchronized JSONObject account(String phone) {
        for (Object o : data.getJSONArray("persons")) {
            if (!phone.isEmpty() && ((JSONObject) o).getString("phone").equals(phone)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void invoke(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> signed = new TreeMap<>();
            for (String field : new String[]{"appVersion", "osVersion", "deviceNo", "deviceType", "method", "token", "timestamp", "params"}) {
                signed.put(field, String.valueOf(request.getString(field)));
            }
            StringBuilder text = new StringBuilder();
            signed.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey("app.public"));
            verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getUrlDecoder().decode(request.getString("sign")))) {
                throw new PortalException("9001", "签名错误");
            }
            byte[] params = rsa(Cipher.DECRYPT_MODE, privateKey("server.private"), Base64.getUrlDecoder().decode(request.getString("params")), 128);
            JSONObject biz = params.length == 0 ? new JSONObject() : JSON.parseObject(new String(params, StandardCharsets.UTF_8));
            JSONObject result;
            synchronized (this) {
                result = handle(request.getString("method"), request.getString("token"), biz);
            }
            byte[] plain = result.toJSONString().getBytes(StandardCharsets.UTF_8);
            answer.put("code", "0");
            answer.put("msg", "成功");
            answer.put("data", Base64.getUrlEncoder().withoutPadding().encodeToString(rsa(Cipher.ENCRYPT_MODE, publicKey("app.public"), plain, 117)));
        } catch (PortalException e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (GeneralSecurityException | RuntimeException e) {
            answer.put("code", "9000");
            answer.put("msg", "请求无法解析：" + e);
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject handle(String method, String token, JSONObject biz) throws PortalException {
        JSONObject result = new JSONObject();
        switch (method) {
            case "version":
                return release();
            case "identifyingCodeSend":
                codes.put(biz.getString("address"), String.format("%06d", random.nextInt(1000000)));
                return result;
            case "userRegisterValidateDw": {
                JSONObject person = person(biz.getString("idcard"));
                if (person == null || !person.getString("name").equals(biz.getString("name"))) {
                    throw new PortalException("1001", "身份证号与姓名不符");
                }
                if (!person.getString("phone").isEmpty()) {
                    throw new PortalException("1002", "该身份证号已注册");
                }
                return result;
            }
            case "userRegisterValidate":
                if (account(biz.getString("phone")) != null) {
                    throw new PortalException("1003", "该手机号已注册");
                }
                return result;
            case "userRegister": {
                JSONObject person = person(biz.getString("idcard"));
                String phone = biz.getString("phone");
                if (!biz.getString("identifyingCode").equals(codes.get(phone))) {
                    throw new PortalException("1004", "验证码错误");
                }
                if (person == null || !person.getString("phone").isEmpty() || account(phone) != null) {
                    throw new PortalException("1002", "该用户已注册");
                }
                codes.remove(phone);
                person.put("phone", phone);
                person.put("password", biz.getString("password"));
                return login(person);
            }
            case "userLogin": {
                JSONObject person = account(biz.getString("logname"));
                if (person == null || !person.getString("password").equals(biz.getString("password"))) {
                    throw new PortalException("1005", "用户名或密码错误");
                }
                return login(person);
            }
            default:
                break;
        }
        JSONObject person = token == null ? null : tokens.get(token);
        if (person == null) {
            throw new PortalException("2001", "登录已过期，请重新登录");
        }
        switch (method) {
            case "userInfoQuery":
                result.put("idcard", person.getString("idcard"));
                result.put("name", person.getString("name"));
                return result;
            case "socialCardInfoQuery":
                return person.getJSONObject("card");
            case "recognitionAuthCodeQuery":
                result.put("code", person.getString("signNo").isEmpty() ? "-1" : person.getString("signNo"));
                return result;
            case "recognitionAuthLevelQuery":
                result.put("identityLevel", person.getString("identityLevel"));
                return result;
            case "faceRecognitionAuth":
            case "yinlianRecognitionAuth":
                // 人脸识别为二级签发（111），银联识别为一级（110）
                person.put("signNo", biz.getString("code"));
                person.put("identityLevel", method.startsWith("face") ? "111" : "110");
                return result;
            case "recognitionAuthUnbind":
                person.put("signNo", "");
                person.put("identityLevel", "");
                return result;
            case "socialSecurityCardAccountBalance":
                result.put("ye", person.getString("ye"));
                return result;
            default:
                throw new PortalException("404", "未知接口：" + method);
        }
    }

    private JSONObject login(JSONObject person) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, person);
        JSONObject result = new JSONObject();
        result.put("token", token);
        return result;
    }

    private synchronized byte[] apk() {
        return ("release " + release().getString("versionnumber")).getBytes(StandardCharsets.UTF_8);
    }

    private void pdf(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject person;
        synchronized (this) {
            person = query == null ? null : tokens.get(query.replaceFirst("^token=", ""));
        }
        if (person == null) {
            send(exchange, 401, new byte[0]);
            return;
        }
        String text = "Insured proof: " + person.getString("idcard") + " card " + person.getJSONObject("card").getString("sbkkh");
        String stream = "BT /F1 12 Tf 50 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        send(exchange, 200, pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private PublicKey publicKey(String name) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key(name))));
    }

    private PrivateKey privateKey(String name) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key(name))));
    }

    private static byte[] rsa(int mode, Key key, byte[] data, int block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static class PortalException extends Exception {
        final String code;

        PortalException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
