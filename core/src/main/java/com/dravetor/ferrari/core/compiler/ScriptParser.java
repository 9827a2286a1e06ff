/*
 * Parses script text one line at a time, with a fresh parser and position for each line, so a
 * statement never spans lines. parse reads a name, an '=', and then an expression. expression does
 * recursive descent, passing to quoted, number or identifier and handling members and calls. peek
 * returns the same '\0' for the end of the line and for '#', which is how a comment ends a
 * statement. Errors give the line, the 1-based column and the trimmed line.
 */
package com.dravetor.ferrari.core.compiler;

import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.i18n.MessageFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a script: one {@code name = expression} statement a line; blank lines and text after
 * {@code #} are skipped.
 */
public class ScriptParser {
    private final String line;
    private final int lineNo;
    /**
     * Index of the next unread character. next can move it past the end, which peek tolerates.
     */
    private int pos = 0;

    private ScriptParser(String line, int lineNo) {
        this.line = line;
        this.lineNo = lineNo;
    }

    public static List<Pair<String, Expression>> parse(String script) {
        List<Pair<String, Expression>> statements = new ArrayList<Pair<String, Expression>>();
        // Splits on LF or CRLF, and a null script yields no statements. Line numbers count from 1.
        String[] lines = script == null ? new String[0] : script.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            ScriptParser parser = new ScriptParser(lines[i], i + 1);
            if (parser.atEnd()) {
                continue;
            }
            String name = parser.identifier();
            parser.expect('=');
            Expression expression = parser.expression();
            // Only spaces or a comment may follow the expression, so "a = 1 2" fails with
            // unexpected text.
            if (!parser.atEnd()) {
                throw parser.error("unexpected text");
            }
            statements.add(new Pair<String, Expression>(name, expression));
        }
        return statements;
    }

    private Expression expression() {
        skipSpaces();
        char c = peek();
        // A literal starts with a quote, a digit or '-'. Anything else must be a name.
        if (c == '\'' || c == '"') {
            return new Expression.Literal(quoted(c));
        }
        if (Character.isDigit(c) || c == '-') {
            return new Expression.Literal(number());
        }
        String name = identifier();
        if ("true".equals(name) || "false".equals(name)) {
            return new Expression.Literal(Boolean.valueOf(name));
        }
        if ("null".equals(name)) {
            return new Expression.Literal(null);
        }
        skipSpaces();
        // A dot after a name makes a window column. The member is a single identifier, so a.b.c
        // leaves ".c" and fails as unexpected text.
        if (peek() == '.') {
            pos++;
            return new Expression.Member(name, identifier());
        }
        if (peek() != '(') {
            return new Expression.Name(name);
        }
        pos++;
        Expression.Call call = new Expression.Call(name);
        skipSpaces();
        if (peek() == ')') {
            pos++;
            return call;
        }
        char separator;
        // Each argument is first tried as name=expression. If the name is not followed by '=', pos
        // rewinds to start and the name is parsed again as an ordinary expression. For example,
        // f(x, n=3) gives args [x] and namedArgs {n=3}.
        do {
            int start = pos;
            skipSpaces();
            if (Character.isJavaIdentifierStart(peek())) {
                String argName = identifier();
                skipSpaces();
                if (peek() == '=') {
                    pos++;
                    call.getNamedArgs().put(argName, expression());
                    skipSpaces();
                    // In a do-while, continue jumps to the loop condition, so the separator after
                    // a named argument is still read.
                    continue;
                }
            }
            pos = start;
            call.getArgs().add(expression());
            skipSpaces();
        } while ((separator = next()) == ',');
        if (separator != ')') {
            throw error("')' expected");
        }
        return call;
    }

    private String identifier() {
        skipSpaces();
        int start = pos;
        if (!Character.isJavaIdentifierStart(peek())) {
            throw error("a name expected");
        }
        // The '\0' check is needed because Character.isJavaIdentifierPart('\0') is true, so the
        // loop would otherwise run past the line's end.
        while (peek() != '\0' && Character.isJavaIdentifierPart(peek())) {
            pos++;
        }
        return line.substring(start, pos);
    }

    private Object number() {
        int start = pos;
        // The first character is already known to be a digit or '-' and is taken as it is, which
        // keeps a leading minus. A lone "-" fails as bad number.
        pos++;
        while (Character.isDigit(peek()) || peek() == '.' || peek() == 'e' || peek() == 'E') {
            pos++;
        }
        String text = line.substring(start, pos);
        try {
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return Double.valueOf(text);
            }
            long value = Long.parseLong(text);
            // A whole number that fits in an int becomes an Integer, otherwise a Long. For
            // example, 42 gives Integer and 3000000000 gives Long, and anything beyond the long
            // range fails as bad number.
            return value == (int) value ? (Object) (int) value : (Object) value;
        } catch (NumberFormatException e) {
            throw error("bad number " + text);
        }
    }

    private String quoted(char quote) {
        // There are no escapes, so the text ends at the next matching quote. It reads line
        // directly instead of using peek, so a '#' inside quotes is kept.
        int start = ++pos;
        while (pos < line.length() && line.charAt(pos) != quote) {
            pos++;
        }
        if (pos >= line.length()) {
            throw error("unclosed text");
        }
        // The substring leaves out both quotes, and pos++ then steps past the closing one.
        return line.substring(start, pos++);
    }

    private void expect(char c) {
        skipSpaces();
        if (next() != c) {
            throw error("'" + c + "' expected");
        }
    }

    private char next() {
        char c = peek();
        pos++;
        return c;
    }

    private char peek() {
        // Outside quoted text, a '#' anywhere ends what the parser sees of the line.
        return pos < line.length() && line.charAt(pos) != '#' ? line.charAt(pos) : '\0';
    }

    private void skipSpaces() {
        while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
    }

    private boolean atEnd() {
        skipSpaces();
        return peek() == '\0';
    }

    private IllegalArgumentException error(String problem) {
        // pos + 1 makes the column 1-based.
        return new IllegalArgumentException(MessageFormatter.format("script line %d: %s at column %d: %s",
                lineNo, problem, pos + 1, line.trim()));
    }
}
