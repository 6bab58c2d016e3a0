/*
 * javanano message classes for the IM protocol. Each element class writes its non-default fields
 * in field-number order, sizes them under exactly the same conditions and reads them back by tag.
 * QYOneMessage wraps exactly one element as a length-delimited field whose number names the
 * element's kind. To send, build an element, set mId, put it into a QYOneMessage with the matching
 * setter and serialize that. To receive, call QYOneMessage.parseFrom, switch on getElementCase and
 * take the element from the matching getter. A tag on the wire is the field number times 8 plus
 * the wire type, so 10 is field 1 as a string and 16 is field 2 as a varint.
 */
package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The IM protocol's messages (protobuf, javanano runtime). Every frame of business 3 carries one
 * {@link QYOneMessage}; its element case is the field number of the element it holds. Each request
 * has an mId, and its response carries the same mId.
 */
public interface ProtoPackets {

    /** What every element has: the id that pairs a request with its response. */
    abstract class QElement extends MessageNano {
        /**
         * Defaults to the empty string and must stay non-null, because every writeTo and
         * computeSerializedSize calls mId.equals. An empty mId is not written and reads back as
         * empty.
         */
        public String mId = "";
    }

    /** Client's opening: whether it can speak TLS. */
    final class QNegotiation extends QElement {
        /**
         * False is the default and is never put on the wire, so a message without field 2 reads as
         * false.
         */
        public boolean supportTLS = false;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // With mId "n1" and supportTLS true, this writes 10, 2, 'n', '1', then 16, 1: six
            // bytes in all.
            if (!mId.equals("")) output.writeString(1, mId);
            if (supportTLS) output.writeBool(2, supportTLS);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly the bytes writeTo emits, under the same conditions, because
            // MessageNano.toByteArray allocates exactly this many bytes. For the example above it
            // returns 4 + 2 = 6.
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (supportTLS) size += CodedOutputByteBufferNano.computeBoolSize(2, supportTLS);
            return size;
        }

        @Override
        public QNegotiation mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop. A field that
                // appears twice keeps its last value.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    // Tag 16 is field 2 with wire type 0 (varint), the encoding writeBool uses.
                    case 16: supportTLS = input.readBool(); break;
                    default:
                        // Fields this class does not know are skipped rather than failing the
                        // parse, and so is a known field number with another wire type, such as
                        // field 2 sent as tag 18. A false result stops parsing and returns what
                        // was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Server's answer to the opening: whether TLS must start now. */
    final class QNegotiationResponse extends QElement {
        /**
         * Defaults to false, so a response that leaves out field 2 reads back as false.
         */
        public boolean needTLS = false;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (needTLS) output.writeBool(2, needTLS);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (needTLS) size += CodedOutputByteBufferNano.computeBoolSize(2, needTLS);
            return size;
        }

        @Override
        public QNegotiationResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 16: needTLS = input.readBool(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Login with the account's session token. */
    final class QAuth extends QElement {
        /**
         * All three default to empty and are left off the wire when empty, so a login without a
         * resource sends only mId, uid and token.
         */
        public String uid = "";
        public String token = "";
        public String resource = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // With mId "a", uid "u7", token "t" and an empty resource, the output is 10, 1, 'a',
            // 18, 2, 'u', '7', 26, 1, 't': three fields in ten bytes.
            if (!mId.equals("")) output.writeString(1, mId);
            if (!uid.equals("")) output.writeString(2, uid);
            if (!token.equals("")) output.writeString(3, token);
            if (!resource.equals("")) output.writeString(4, resource);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // computeStringSize counts the tag, the length varint and the UTF-8 bytes. A string of
            // 128 or more bytes needs a two-byte length, so 128 bytes under field 2 count as 1 + 2
            // + 128 = 131.
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!uid.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, uid);
            if (!token.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, token);
            if (!resource.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, resource);
            return size;
        }

        @Override
        public QAuth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    // Tags 18, 26 and 34 are fields 2, 3 and 4 with wire type 2
                    // (length-delimited): field number times 8 plus 2.
                    case 18: uid = input.readString(); break;
                    case 26: token = input.readString(); break;
                    case 34: resource = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Login result: code A00000 is success. */
    final class QAuthResponse extends QElement {
        /**
         * All four strings default to empty, so after parsing, a missing field cannot be told
         * apart from an empty one.
         */
        public String code = "";
        public String msg = "";
        public String sessionId = "";
        public String hydratoken = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!code.equals("")) output.writeString(2, code);
            if (!msg.equals("")) output.writeString(3, msg);
            if (!sessionId.equals("")) output.writeString(4, sessionId);
            if (!hydratoken.equals("")) output.writeString(5, hydratoken);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!code.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, code);
            if (!msg.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, msg);
            if (!sessionId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, sessionId);
            if (!hydratoken.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, hydratoken);
            return size;
        }

        @Override
        public QAuthResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 18: code = input.readString(); break;
                    case 26: msg = input.readString(); break;
                    case 34: sessionId = input.readString(); break;
                    // Tag 42 is field 5 as a string: 5 × 8 + 2.
                    case 42: hydratoken = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Keep-alive request. */
    final class QPing extends QElement {

        /**
         * Only mId travels. An empty mId makes this write nothing at all, so inside a QYOneMessage
         * the ping is just its tag and a zero length, two bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // With mId "p1", this is 1 tag byte + 1 length byte + 2 = 4.
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Keep-alive answer. */
    final class QPong extends QElement {

        /**
         * Same layout as QPing, so the two differ on the wire only by the QYOneMessage field
         * number they sit in, 6 or 7.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QPong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Any field other than 1 is skipped, so a pong carrying extra data still
                    // parses.
                    case 10: mId = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Ends the session. */
    final class QLogout extends QElement {
        /**
         * Empty by default and then omitted, so a logout can go out without naming a session.
         */
        public String sessionId = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!sessionId.equals("")) output.writeString(2, sessionId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!sessionId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, sessionId);
            return size;
        }

        @Override
        public QLogout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    // Tag 18 is field 2 as a string.
                    case 18: sessionId = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Confirms the end of the session. */
    final class QLogoutResponse extends QElement {

        /**
         * Carries only mId. Element case 12 in QYOneMessage is what tells it apart from the other
         * mId-only elements.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QLogoutResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** A chat message; mId is the message id. */
    final class QMessage extends QElement {
        public String from = "";
        public String to = "";
        public String groupId = "";
        public String body = "";
        /**
         * 0 is the default and is never sent, so a message dated 0 reads back exactly like one
         * without a date.
         */
        public long date = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!from.equals("")) output.writeString(2, from);
            if (!to.equals("")) output.writeString(3, to);
            if (!groupId.equals("")) output.writeString(4, groupId);
            if (!body.equals("")) output.writeString(5, body);
            // writeInt64 writes a plain varint: a date of 1 takes tag 48 plus one byte, while any
            // negative value takes ten bytes after the tag.
            if (date != 0L) output.writeInt64(6, date);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!from.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, from);
            if (!to.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, to);
            if (!groupId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, groupId);
            if (!body.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, body);
            // computeInt64Size matches that: 2 for a date of 1 and 11 for a negative one.
            if (date != 0L) size += CodedOutputByteBufferNano.computeInt64Size(6, date);
            return size;
        }

        @Override
        public QMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 18: from = input.readString(); break;
                    case 26: to = input.readString(); break;
                    case 34: groupId = input.readString(); break;
                    case 42: body = input.readString(); break;
                    // Tag 48 is field 6 with wire type 0, read back as a signed 64-bit value.
                    case 48: date = input.readInt64(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Ack of the message with this mId, both ways. */
    final class QMessageResponse extends QElement {
        /**
         * Left off the wire when empty, so an ack with only an mId under 128 bytes costs two bytes
         * plus the id's length.
         */
        public String sessionType = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!sessionType.equals("")) output.writeString(2, sessionType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!sessionType.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, sessionType);
            return size;
        }

        @Override
        public QMessageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    // Tag 18 here fills sessionType, where QMessage reads from.
                    case 18: sessionType = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** A command; type names its kind. */
    final class QCommand extends QElement {
        public String from = "";
        public String to = "";
        /**
         * Field 4. The other fields mirror QMessage, with type in place of groupId, so the two
         * share tags 10 to 48 and differ on the wire only by element case.
         */
        public String type = "";
        public String body = "";
        public long date = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!from.equals("")) output.writeString(2, from);
            if (!to.equals("")) output.writeString(3, to);
            if (!type.equals("")) output.writeString(4, type);
            if (!body.equals("")) output.writeString(5, body);
            if (date != 0L) output.writeInt64(6, date);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!from.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, from);
            if (!to.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, to);
            if (!type.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, type);
            if (!body.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, body);
            if (date != 0L) size += CodedOutputByteBufferNano.computeInt64Size(6, date);
            return size;
        }

        @Override
        public QCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 18: from = input.readString(); break;
                    case 26: to = input.readString(); break;
                    // Tag 34 (field 4) fills type here, where QMessage reads groupId.
                    case 34: type = input.readString(); break;
                    case 42: body = input.readString(); break;
                    case 48: date = input.readInt64(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** Ack of the command with this mId. */
    final class QCommandResponse extends QElement {

        /**
         * Carries only mId. As field 9 of QYOneMessage it is wrapped under tag 74 (9 × 8 + 2).
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            return size;
        }

        @Override
        public QCommandResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** A notice for one business. */
    final class QNotice extends QElement {
        public String from = "";
        public String to = "";
        /**
         * Field 4, tag 34, the slot QCommand uses for type.
         */
        public String business = "";
        public String body = "";
        public long date = 0L;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!from.equals("")) output.writeString(2, from);
            if (!to.equals("")) output.writeString(3, to);
            if (!business.equals("")) output.writeString(4, business);
            if (!body.equals("")) output.writeString(5, body);
            // Only non-default fields are written, so a notice without body or date spends no
            // bytes on them.
            if (date != 0L) output.writeInt64(6, date);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!from.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, from);
            if (!to.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, to);
            if (!business.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, business);
            if (!body.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, body);
            if (date != 0L) size += CodedOutputByteBufferNano.computeInt64Size(6, date);
            return size;
        }

        @Override
        public QNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 18: from = input.readString(); break;
                    case 26: to = input.readString(); break;
                    case 34: business = input.readString(); break;
                    case 42: body = input.readString(); break;
                    case 48: date = input.readInt64(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** An error on the session; code "conflict" means the user logged in elsewhere. */
    final class QError extends QElement {
        /**
         * Empty when absent, so parsing cannot tell a missing code from an empty one.
         */
        public String code = "";
        public String msg = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!mId.equals("")) output.writeString(1, mId);
            if (!code.equals("")) output.writeString(2, code);
            if (!msg.equals("")) output.writeString(3, msg);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!mId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, mId);
            if (!code.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, code);
            if (!msg.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, msg);
            return size;
        }

        @Override
        public QError mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Fields 2 and 3 arrive as tags 18 and 26. Anything else, such as a field 4 from the
            // sender, is skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: mId = input.readString(); break;
                    case 18: code = input.readString(); break;
                    case 26: msg = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                }
            }
        }
    }

    /** The frame's one message: exactly one element is set. */
    final class QYOneMessage extends MessageNano {
        /**
         * The field number of the element held, or 0 when none is held. set() changes it together
         * with element_, so the two always agree.
         */
        private int elementCase_ = 0;
        /**
         * Typed as QElement so one slot can hold any kind. The getters cast it only after checking
         * elementCase_.
         */
        private QElement element_;

        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Fills a fresh instance, so the result holds only what the bytes carry. Malformed
            // input throws InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new QYOneMessage(), data);
        }

        public int getElementCase() {
            return elementCase_;
        }

        /** The mId of the element, whichever it is; null when none is set. */
        public String getElementId() {
            // Lets a caller pair a response with its request without switching on the case. An
            // element that has no mId gives the empty string, not null.
            return element_ == null ? null : element_.mId;
        }

        private QYOneMessage set(int elementCase, QElement value) {
            // Rejects null, so elementCase_ never names a case without an element. Setting one
            // element replaces whichever was held before.
            if (value == null) throw new NullPointerException();
            elementCase_ = elementCase;
            element_ = value;
            return this;
        }

        public QMessage getMsg() {
            // Returns null rather than throwing when another element is held, so callers check
            // getElementCase or the result first.
            return elementCase_ == 2 ? (QMessage) element_ : null;
        }

        public QYOneMessage setMsg(QMessage value) {
            return set(2, value);
        }

        public QMessageResponse getMsgrsp() {
            return elementCase_ == 3 ? (QMessageResponse) element_ : null;
        }

        public QYOneMessage setMsgrsp(QMessageResponse value) {
            return set(3, value);
        }

        public QAuth getAuth() {
            return elementCase_ == 4 ? (QAuth) element_ : null;
        }

        public QYOneMessage setAuth(QAuth value) {
            return set(4, value);
        }

        public QAuthResponse getAuthrsp() {
            return elementCase_ == 5 ? (QAuthResponse) element_ : null;
        }

        public QYOneMessage setAuthrsp(QAuthResponse value) {
            return set(5, value);
        }

        public QPing getPing() {
            return elementCase_ == 6 ? (QPing) element_ : null;
        }

        public QYOneMessage setPing(QPing value) {
            return set(6, value);
        }

        /**
         * Pong, command ack and logout ack have setters but no getters. A parsed one is reached
         * through getElementCase and getElementId.
         */
        public QYOneMessage setPong(QPong value) {
            return set(7, value);
        }

        public QCommand getCmd() {
            return elementCase_ == 8 ? (QCommand) element_ : null;
        }

        public QYOneMessage setCmd(QCommand value) {
            return set(8, value);
        }

        public QYOneMessage setCmdrsp(QCommandResponse value) {
            return set(9, value);
        }

        public QError getError() {
            return elementCase_ == 10 ? (QError) element_ : null;
        }

        public QYOneMessage setError(QError value) {
            return set(10, value);
        }

        public QLogout getLogout() {
            return elementCase_ == 11 ? (QLogout) element_ : null;
        }

        public QYOneMessage setLogout(QLogout value) {
            return set(11, value);
        }

        public QYOneMessage setLogoutrsp(QLogoutResponse value) {
            return set(12, value);
        }

        public QNotice getNotice() {
            return elementCase_ == 13 ? (QNotice) element_ : null;
        }

        public QYOneMessage setNotice(QNotice value) {
            return set(13, value);
        }

        public QNegotiation getNeg() {
            return elementCase_ == 15 ? (QNegotiation) element_ : null;
        }

        public QYOneMessage setNeg(QNegotiation value) {
            return set(15, value);
        }

        public QNegotiationResponse getNegrsp() {
            return elementCase_ == 16 ? (QNegotiationResponse) element_ : null;
        }

        public QYOneMessage setNegrsp(QNegotiationResponse value) {
            return set(16, value);
        }

        /**
         * Maps a field number to a fresh element of that kind, mirroring the setters. Any number
         * without a case gives null, and mergeFrom then skips that field.
         */
        private static QElement newElement(int elementCase) {
            switch (elementCase) {
                case 2: return new QMessage();
                case 3: return new QMessageResponse();
                case 4: return new QAuth();
                case 5: return new QAuthResponse();
                case 6: return new QPing();
                case 7: return new QPong();
                case 8: return new QCommand();
                case 9: return new QCommandResponse();
                case 10: return new QError();
                case 11: return new QLogout();
                case 12: return new QLogoutResponse();
                case 13: return new QNotice();
                case 15: return new QNegotiation();
                case 16: return new QNegotiationResponse();
                default: return null;
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeMessage puts the tag (case × 8 + 2), the element's length and then its bytes. A
            // QPing with mId "p1" in case 6 becomes 50, 4 and its four bytes.
            if (elementCase_ != 0) output.writeMessage(elementCase_, element_);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds the tag, the length varint and the element's size; for the ping example that is
            // 1 + 1 + 4 = 6.
            if (elementCase_ != 0) size += CodedOutputByteBufferNano.computeMessageSize(elementCase_, element_);
            return size;
        }

        @Override
        public QYOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                // Tag 18 gives field 2, a QMessage; tag 50 gives field 6, a QPing.
                int field = WireFormatNano.getTagFieldNumber(tag);
                // Every element is a message, so only length-delimited fields can be one.
                QElement element = (tag & 7) == 2 ? newElement(field) : null;
                // A null element means a wire type other than length-delimited, or a field number
                // with no element; such fields are skipped like unknown ones.
                if (element == null) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                } else {
                    // When the same element arrives twice, it is merged into the one already held,
                    // as protobuf merges a repeated message field. A different element replaces
                    // the old one outright.
                    if (elementCase_ == field) element = element_;
                    // readMessage reads the length prefix and parses exactly that many bytes into
                    // the element, throwing if the input ends first.
                    input.readMessage(element);
                    set(field, element);
                }
            }
        }
    }
}
