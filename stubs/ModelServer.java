// Stand-in for the model providers the keyboard calls: the DeepSeek and OpenAI-compatible
// chat-completions API (POST /chat/completions, "Authorization: Bearer KEY") and the Anthropic
// Messages API (POST /v1/messages, "x-api-key: KEY"), since no LLM can be had here.
// The reply is built from the user message the app sent: the copied chat text and the style name.
// Run: java stubs/ModelServer.java PORT KEY   (listens on 127.0.0.1 until killed)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelServer {
    private static final Pattern USER_CONTENT =
        Pattern.compile("\"role\"\\s*:\\s*\"user\"\\s*,\\s*\"content\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String key = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chat/completions", ex -> handle(ex, "Bearer " + key, "Authorization", false));
        server.createContext("/v1/messages", ex -> handle(ex, key, "x-api-key", true));
        server.start();
        System.out.println("ModelServer listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex, String expected, String header, boolean anthropic) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = USER_CONTENT.matcher(body);
        if (!expected.equals(ex.getRequestHeaders().getFirst(header))) {
            send(ex, 401, "{\"error\":{\"type\":\"authentication_error\",\"message\":\"invalid api key\"}}");
        } else if (!m.find()) {
            send(ex, 400, "{\"error\":{\"message\":\"no user message\"}}");
        } else {
            String text = quote("{\"reply\":" + quote(reply(unescape(m.group(1)))) + "}");
            send(ex, 200, anthropic
                ? "{\"id\":\"msg_stub\",\"type\":\"message\",\"role\":\"assistant\",\"content\":[{\"type\":\"text\",\"text\":"
                    + text + "}],\"stop_reason\":\"end_turn\"}"
                : "{\"id\":\"chatcmpl-stub\",\"object\":\"chat.completion\",\"choices\":[{\"index\":0,\"message\":"
                    + "{\"role\":\"assistant\",\"content\":" + text + "},\"finish_reason\":\"stop\"}]}");
        }
    }

    // The prompt holds "复制的聊天内容：\n<chat>\n\n选择的风格名称：<style>\n..." (ai/PromptBuilder.kt).
    private static String reply(String prompt) {
        String chat = between(prompt, "复制的聊天内容：\n", "\n\n选择的风格名称：").trim();
        String style = between(prompt, "选择的风格名称：", "\n").trim();
        String[] lines = chat.split("\n");
        String last = lines[lines.length - 1].trim();
        return "[" + style + "] 收到「" + (last.length() > 40 ? last.substring(0, 40) : last) + "」";
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) return "";
        i += start.length();
        int j = s.indexOf(end, i);
        return j < 0 ? s.substring(i) : s.substring(i, j);
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { b.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(n);
            }
        }
        return b.toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\t') b.append("\\t");
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
