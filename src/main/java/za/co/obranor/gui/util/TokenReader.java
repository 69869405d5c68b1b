/*
 * Splits character input into tokens line by line: quoted strings, words, integers, decimals, line
 * comments and single characters. read serves characters from the current line and yields EOL once
 * after each line and EOF at the end; a one-character push-back buffer lets nextToken look one
 * character ahead. nextToken runs a small state machine over a character-class table and leaves
 * the result in tok, sval, ival or nval, which the getters report. unGet makes the next nextToken
 * return the same token again, and readLine reads the rest of a line raw.
 */
package za.co.obranor.gui.util;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

public class TokenReader {
    public static final int EOF = -1;
    /**
     * Same value as '\n', but lines from readLine never contain line terminators, so it only
     * appears as the marker read adds.
     */
    public static final int EOL = 10;
    public static final int INTEGER = -2;
    public static final int WORD = -3;
    public static final int STRING = -4;
    public static final int DOUBLE = -5;
    /**
     * Initial token before anything is read; getInt and getDouble return 0 for it.
     */
    public static final int NOTHING = -6;
    protected LineNumberReader reader;
    /**
     * Current input line, or null after the end of input.
     */
    protected String line;
    protected int lineLength;
    /**
     * Index of the next character in line; pos equal to lineLength means the line is used up.
     */
    protected int pos;
    /**
     * True once EOL has been returned for the current line; starting true makes the first read
     * fetch a line.
     */
    protected boolean doneEOL;
    /**
     * One pushed-back character, or -1 for none; pushing back EOF therefore does nothing, and the
     * next read again reaches the end.
     */
    protected int backBuf;

    public String getLine() {
        return this.line;
    }

    public int getColumn() {
        return this.tokPos;
    }

    /**
     * When set, nextToken returns tok again without reading.
     */
    protected boolean backTok;
    protected int tok;
    protected int tokPos;
    protected String sval;
    protected int ival;
    protected Double nval;

    public int getLineNumber() {
        return this.reader.getLineNumber();
    }

    public void setLineNumber(int n) {
        this.reader.setLineNumber(n);
    }
    /**
     * Class bits for character codes 0 to 255, combined with OR.
     */
    protected int[] map;
    protected static final int WS = 1;
    protected static final int QUOTE = 2;
    protected static final int ALPHA = 4;
    protected static final int NUM = 8;
    /**
     * ALPHA | NUM; letters, digits, '_' and '-' may continue a word.
     */
    protected static final int ALPHANUM = 12;
    protected static final int COMMENT = 16;

    public TokenReader(Reader r) {
        this.tok = NOTHING;
        this.reader = new LineNumberReader(r);
        // Character class table: blank/tab, '"', letters '_' '-', digits, '/'
        this.map = new int[256];
        this.map[32] |= WS;
        this.map[9] |= WS;
        this.map[34] |= QUOTE;
        this.mapRange(97, 122, ALPHA);
        this.mapRange(65, 90, ALPHA);
        this.map[95] |= ALPHA;
        this.map[45] |= ALPHA;
        this.mapRange(48, 57, NUM);
        this.map[47] |= COMMENT;
        this.backBuf = -1;
        this.doneEOL = true;
    }

    void mapRange(int start, int end, int bits) {
        for (int x = start; x <= end; ++x) {
            this.map[x] |= bits;
        }
    }

    public int getToken() {
        return this.tok;
    }

    public String getString() {
        return this.sval;
    }

    /**
     * An INTEGER is widened; any other token gives 0.0.
     */
    public Double getDouble() {
        switch (this.tok) {
            case DOUBLE: {
                return this.nval;
            }
            case INTEGER: {
                return new Double(this.ival);
            }
        }
        return new Double("0.0");
    }

    /**
     * A DOUBLE is truncated toward zero by intValue; any other token gives 0.
     */
    public int getInt() {
        switch (this.tok) {
            case DOUBLE: {
                return this.nval.intValue();
            }
            case INTEGER: {
                return this.ival;
            }
        }
        return 0;
    }

    /**
     * Returns a class constant for strings, words and numbers, and otherwise the character code
     * itself, EOL or EOF; sval always holds the text collected. parseInt throws
     * NumberFormatException for integers too large for int.
     */
    public int nextToken() throws IOException, NumberFormatException {
        int state = 0;
        if (this.backTok) {
            this.backTok = false;
            return this.tok;
        }
        StringBuffer buf = new StringBuffer(128);
        this.tok = NOTHING;
        int t = 0;
        int c2 = 0;
        // States: 0 start, 1 quoted string, 2 word, 3 integer, 4 fraction, 5 line comment
        while (state >= 0) {
            // tok holds the raw character while scanning and is replaced by the token type when
            // one is complete.
            this.tok = this.read();
            // EOF and characters beyond the table get class 0 and so match no class.
            t = this.tok == EOF || this.tok >= this.map.length ? 0 : this.map[this.tok];
            switch (state) {
                case 0: {
                    // The opening quote is not kept in the buffer.
                    if ((t & QUOTE) == QUOTE) {
                        state = 1;
                        this.tokPos = this.pos;
                        break;
                    }
                    // Words must start with a letter, '_' or '-', so "-5" reads as the WORD "-5",
                    // not as a number.
                    if ((t & ALPHA) == ALPHA) {
                        state = 2;
                        this.tokPos = this.pos;
                        buf.append((char) this.tok);
                        break;
                    }
                    if ((t & NUM) == NUM) {
                        state = 3;
                        this.tokPos = this.pos;
                        buf.append((char) this.tok);
                        break;
                    }
                    // A doubled COMMENT character starts a line comment. A single one is its own
                    // token, and the lookahead is pushed back. tokPos is one past the character
                    // index here, like other tokens, so a lookahead that advanced pos is subtracted.
                    if ((t & COMMENT) == COMMENT) {
                        c2 = this.read();
                        if (c2 == this.tok) {
                            state = 5;
                            break;
                        }
                        state = -1;
                        this.tokPos = c2 == EOL ? this.pos : this.pos - 1;
                        this.unread(c2);
                        buf.append((char) this.tok);
                        break;
                    }
                    // Blanks and tabs between tokens are skipped.
                    if ((t & WS) == WS) break;
                    // Any other character, including EOL, is a token of its own whose value is its
                    // code, with sval holding it; EOF leaves sval empty.
                    state = -1;
                    this.tokPos = this.pos;
                    if (this.tok == EOF) break;
                    buf.append((char) this.tok);
                    break;
                }
                // Anything up to the closing quote is kept, EOL included, so a string can span
                // lines with '\n' inside it. At EOF the token is EOF and sval holds the text read
                // so far.
                case 1: {
                    if (this.tok == EOF) {
                        state = -1;
                        break;
                    }
                    if ((t & QUOTE) == QUOTE) {
                        state = -1;
                        this.tok = STRING;
                        break;
                    }
                    buf.append((char) this.tok);
                    break;
                }
                case 2: {
                    // The first character that cannot continue the word is pushed back for the
                    // next token: "ab-1 x" gives WORD "ab-1".
                    if ((t & ALPHANUM) != 0) {
                        buf.append((char) this.tok);
                        break;
                    }
                    state = -1;
                    this.unread(this.tok);
                    this.tok = WORD;
                    break;
                }
                case 3: {
                    if ((t & NUM) == NUM) {
                        buf.append((char) this.tok);
                        break;
                    }
                    // A single '.' (code 46) switches to the fraction state; "1.2.3" gives DOUBLE
                    // 1.2 followed by the token '.'.
                    if (this.tok == 46) {
                        buf.append((char) this.tok);
                        state = 4;
                        break;
                    }
                    state = -1;
                    this.unread(this.tok);
                    this.tok = INTEGER;
                    this.ival = Integer.parseInt(buf.toString());
                    break;
                }
                case 4: {
                    if ((t & NUM) == NUM) {
                        buf.append((char) this.tok);
                        break;
                    }
                    state = -1;
                    this.unread(this.tok);
                    this.tok = DOUBLE;
                    // "3." with no digits after the point still parses, as 3.0.
                    this.nval = new Double(buf.toString());
                    break;
                }
                case 5: {
                    // Characters after the comment marker are dropped; the token is EOL with sval
                    // "\n". A non-empty line is always followed by EOL before EOF, so this state
                    // always ends.
                    if (this.tok == EOL) {
                        buf.append((char) this.tok);
                        state = -1;
                        break;
                    }
                }
            }
        }
        this.sval = buf.toString();
        return this.tok;
    }

    /**
     * Returns the pushed-back character if there is one, otherwise the next character, EOL after
     * each line or EOF once the reader is exhausted.
     */
    public int read() throws IOException {
        if (this.backBuf >= 0) {
            int c = this.backBuf;
            this.backBuf = -1;
            return c;
        }
        if (this.pos == this.lineLength) {
            if (!this.doneEOL) {
                this.doneEOL = true;
                return EOL;
            }
            // Each readLine call advances the reader's line number, which getLineNumber reports.
            this.line = this.reader.readLine();
            if (this.line == null) {
                return EOF;
            }
            this.pos = 0;
            this.lineLength = this.line.length();
            // An empty line yields EOL at once; doneEOL stays true, so the next call reads the
            // following line.
            if (this.pos == this.lineLength) {
                return EOL;
            }
            this.doneEOL = false;
        }
        return this.line.charAt(this.pos++);
    }

    /**
     * Only one character is held; a second unread replaces the first.
     */
    public void unread(int c) {
        this.backBuf = c;
    }

    /**
     * Only the kind and values of the last token are kept, so just one token can be pushed back.
     */
    public void unGet() {
        this.backTok = true;
    }

    /**
     * Returns the rest of the current line without tokenising it, or reads the next whole line
     * when nothing is pending.
     */
    public String readLine() throws IOException {
        // Nothing buffered and the current line finished with its EOL already given: the next line
        // is read directly and counts as consumed, so the following read fetches the line after
        // it. This path returns null at the end of input.
        if (this.backBuf < 0 && this.pos == this.lineLength && this.doneEOL) {
            this.line = this.reader.readLine();
            return this.line;
        }
        StringBuffer buf = new StringBuffer(128);
        // Gathers characters, including a pushed-back one, up to the EOL that ends the current
        // line.
        while (true) {
            int x = this.read();
            if (x == EOL) {
                return buf.toString();
            }
            buf.append((char) x);
        }
    }
}
