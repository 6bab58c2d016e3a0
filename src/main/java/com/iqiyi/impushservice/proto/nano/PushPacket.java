/*
 * Defines protobuf nano message classes that turn push-channel packets into bytes and back.
 * PushOneMessage is the envelope: it carries an int32 version and at most one of six nested
 * message types, chosen by elementCase and held in a single element reference. Every class uses
 * the same cycle: clear() sets the defaults, computeSerializedSize() and writeTo() emit only
 * non-default fields in ascending field-number order, and mergeFrom() dispatches on wire tags. A
 * sender picks one variant with a setter and serializes the envelope; a receiver parses it and
 * checks getElementCase() or a has method before calling the matching getter.
 */
package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Acts only as a namespace for the nested message classes; it declares no members of its own.
 */
public interface PushPacket
{
  public static final class PushOneMessage extends MessageNano
  {
    /**
     * These numbers match those passed to writeMessage and those encoded in the mergeFrom tags,
     * where tag = (field number << 3) | wire type; for example, field 5 with wire type 2 gives tag
     * 42.
     */
    public static final int PUSHACK_FIELD_NUMBER = 5;
    public static final int PUSHCONNECTRESP_FIELD_NUMBER = 3;
    public static final int PUSHCONNECT_FIELD_NUMBER = 2;
    public static final int PUSHMESSAGE_FIELD_NUMBER = 4;
    public static final int PUSHPING_FIELD_NUMBER = 6;
    public static final int PUSHPONG_FIELD_NUMBER = 7;
    /**
     * Zero-length array created lazily by emptyArray() and shared by all callers; volatile so the
     * double-checked read in emptyArray() sees a fully published array.
     */
    private static volatile PushOneMessage[] _emptyArray;
    // Holds the message of the oneof field selected by elementCase
    private Object element;
    /**
     * 0 means no variant is set; 2 to 7 are the field numbers of the variants. The getters cast
     * element according to this value, so the two fields must always change together.
     */
    private int elementCase = 0;
    /**
     * Field 1, written only when non-zero, so a version of 0 and a missing version read back the
     * same.
     */
    public int version;

    public PushOneMessage()
    {
      // Runs clear() so a new message starts with default values and no variant selected.
      clear();
    }

    public PushOneMessage clear()
    {
      this.version = 0;
      clearElement();
      // -1 marks the cached size as not computed, so the next size query calls
      // computeSerializedSize() again instead of reusing a stale value.
      this.cachedSize = -1;
      return this;
    }

    public PushOneMessage clearElement()
    {
      // Clearing both fields together keeps the rule that element is null exactly when elementCase
      // is 0.
      this.elementCase = 0;
      this.element = null;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      // Starts from the base class's size, so any bytes that super.writeTo adds are counted too.
      int size = super.computeSerializedSize();
      if (this.version != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.version);
      // At most one of these branches fires because elementCase holds a single value. Each branch
      // adds the tag, a length varint and the nested size; a nested message of 3 bytes at field 6
      // adds 1 + 1 + 3 = 5 bytes.
      if (this.elementCase == 2)
        size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano)this.element);
      if (this.elementCase == 3)
        size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano)this.element);
      if (this.elementCase == 4)
        size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano)this.element);
      if (this.elementCase == 5)
        size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano)this.element);
      if (this.elementCase == 6)
        size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano)this.element);
      if (this.elementCase == 7)
        size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano)this.element);
      return size;
    }

    /**
     * Double-checked lazy initialization guarded by the library-wide lazy-init lock; the inner
     * re-check stops two threads that both saw null from creating two arrays.
     */
    public static PushOneMessage[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushOneMessage[0];
        }
      return _emptyArray;
    }

    /**
     * Returns 0 when nothing is set; otherwise the field number of the variant held in element.
     */
    public int getElementCase()
    {
      return this.elementCase;
    }

    /**
     * Returns null, not a default instance, when another variant or no variant is set, so callers
     * should test hasPushACK() first or handle null.
     */
    public PushACK getPushACK()
    {
      if (this.elementCase == 5)
        return (PushACK)this.element;
      return null;
    }

    public PushConnect getPushConnect()
    {
      if (this.elementCase == 2)
        return (PushConnect)this.element;
      return null;
    }

    public PushConnectResp getPushConnectResp()
    {
      if (this.elementCase == 3)
        return (PushConnectResp)this.element;
      return null;
    }

    public PushMessage getPushMessage()
    {
      if (this.elementCase == 4)
        return (PushMessage)this.element;
      return null;
    }

    public PushPing getPushPing()
    {
      if (this.elementCase == 6)
        return (PushPing)this.element;
      return null;
    }

    public PushPong getPushPong()
    {
      if (this.elementCase == 7)
        return (PushPong)this.element;
      return null;
    }

    public boolean hasPushACK()
    {
      return this.elementCase == 5;
    }

    public boolean hasPushConnect()
    {
      return this.elementCase == 2;
    }

    public boolean hasPushConnectResp()
    {
      return this.elementCase == 3;
    }

    public boolean hasPushMessage()
    {
      return this.elementCase == 4;
    }

    public boolean hasPushPing()
    {
      return this.elementCase == 6;
    }

    public boolean hasPushPong()
    {
      return this.elementCase == 7;
    }

    /**
     * Each setter replaces whichever variant was set before; the null check keeps element non-null
     * whenever elementCase is non-zero, which writeTo and computeSerializedSize rely on.
     */
    public PushOneMessage setPushACK(PushACK element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 5;
      this.element = element;
      return this;
    }

    public PushOneMessage setPushConnect(PushConnect element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 2;
      this.element = element;
      return this;
    }

    public PushOneMessage setPushConnectResp(PushConnectResp element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 3;
      this.element = element;
      return this;
    }

    public PushOneMessage setPushMessage(PushMessage element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 4;
      this.element = element;
      return this;
    }

    public PushOneMessage setPushPing(PushPing element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 6;
      this.element = element;
      return this;
    }

    public PushOneMessage setPushPong(PushPong element)
    {
      if (element == null)
        throw new NullPointerException();
      this.elementCase = 7;
      this.element = element;
      return this;
    }

    /**
     * Reads fields until the input ends and overlays them on the current values, so merging into a
     * message that was not cleared keeps any fields the input does not mention.
     */
    @Override
    public PushOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        // readTag() returns 0 when no bytes remain, which ends the message.
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          // parseUnknownField skips a field this class does not know; it returns false only on an
          // end-group tag, which also ends this message.
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        // Tag 8 is field 1 with wire type 0 (varint).
        case 8:
          this.version = input.readInt32();
          break;
        // Tag 18 is field 2, length-delimited. An element of the same case is reused so that
        // repeated occurrences merge into it, while a different case discards the old element;
        // input carrying field 4 and then field 6 ends with elementCase 6.
        case 18:
          if (this.elementCase != 2)
            this.element = new PushConnect();
          // readMessage reads the length prefix and limits the nested mergeFrom to exactly that
          // many bytes.
          input.readMessage((MessageNano)this.element);
          this.elementCase = 2;
          break;
        case 26:
          if (this.elementCase != 3)
            this.element = new PushConnectResp();
          input.readMessage((MessageNano)this.element);
          this.elementCase = 3;
          break;
        case 34:
          if (this.elementCase != 4)
            this.element = new PushMessage();
          input.readMessage((MessageNano)this.element);
          this.elementCase = 4;
          break;
        case 42:
          if (this.elementCase != 5)
            this.element = new PushACK();
          input.readMessage((MessageNano)this.element);
          this.elementCase = 5;
          break;
        case 50:
          if (this.elementCase != 6)
            this.element = new PushPing();
          input.readMessage((MessageNano)this.element);
          this.elementCase = 6;
          break;
        case 58:
          if (this.elementCase != 7)
            this.element = new PushPong();
          input.readMessage((MessageNano)this.element);
          this.elementCase = 7;
        }
      }
    }

    /**
     * Parses a whole byte array into a new message; malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static PushOneMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushOneMessage(), bytes);
    }

    /**
     * Reads until the stream ends or an end-group tag appears, with no length limit, so the input
     * must hold only this message.
     */
    public static PushOneMessage parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushOneMessage().mergeFrom(input);
    }

    /**
     * The conditions and order here must mirror computeSerializedSize(), because a parent writes
     * this message's length prefix from that computed size before calling writeTo.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (this.version != 0)
        output.writeInt32(1, this.version);
      if (this.elementCase == 2)
        output.writeMessage(2, (MessageNano)this.element);
      if (this.elementCase == 3)
        output.writeMessage(3, (MessageNano)this.element);
      if (this.elementCase == 4)
        output.writeMessage(4, (MessageNano)this.element);
      if (this.elementCase == 5)
        output.writeMessage(5, (MessageNano)this.element);
      if (this.elementCase == 6)
        output.writeMessage(6, (MessageNano)this.element);
      if (this.elementCase == 7)
        output.writeMessage(7, (MessageNano)this.element);
      // Runs after the declared fields so anything the base class writes comes last, matching how
      // the size was counted.
      super.writeTo(output);
    }
  }

  /**
   * Same layout as PushPing, with field 1 as a string, so the wire bytes of the two are identical;
   * only the envelope field number (6 or 7) tells them apart.
   */
  public static final class PushPong extends MessageNano
  {
    private static volatile PushPong[] _emptyArray;
    public String mid;

    public PushPong()
    {
      clear();
    }

    public PushPong clear()
    {
      // mid must not be null: computeSerializedSize() and writeTo() call equals on it.
      this.mid = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      // An empty string is not written, so empty and absent mids parse back as "".
      if (!this.mid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(1, this.mid);
      return size;
    }

    public static PushPong[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushPong[0];
        }
      return _emptyArray;
    }

    @Override
    public PushPong mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        // Tag 10 is field 1, length-delimited; a repeated field 1 overwrites earlier values, so
        // the last one wins.
        case 10:
          this.mid = input.readString();
        }
      }
    }

    public static PushPong parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushPong(), bytes);
    }

    public static PushPong parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushPong().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (!this.mid.equals(""))
        output.writeString(1, this.mid);
      super.writeTo(output);
    }
  }

  /**
   * Holds one string at field 1 and follows the same clear, size, write and merge cycle as
   * PushPong.
   */
  public static final class PushPing extends MessageNano
  {
    private static volatile PushPing[] _emptyArray;
    public String mid;

    public PushPing()
    {
      clear();
    }

    public PushPing clear()
    {
      this.mid = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (!this.mid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(1, this.mid);
      return size;
    }

    public static PushPing[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushPing[0];
        }
      return _emptyArray;
    }

    @Override
    public PushPing mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        case 10:
          this.mid = input.readString();
        }
      }
    }

    public static PushPing parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushPing(), bytes);
    }

    public static PushPing parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushPing().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (!this.mid.equals(""))
        output.writeString(1, this.mid);
      super.writeTo(output);
    }
  }

  /**
   * Four fields numbered 1 to 4: three strings and one uint64, each written only when it is not ""
   * or 0.
   */
  public static final class PushACK extends MessageNano
  {
    private static volatile PushACK[] _emptyArray;
    public String deviceid;
    public String iPushToken;
    /**
     * Carried on the wire as uint64 but held in a signed long; values above Long.MAX_VALUE appear
     * negative in Java yet round-trip unchanged.
     */
    public long pushid;
    public String uid;

    public PushACK()
    {
      clear();
    }

    public PushACK clear()
    {
      this.iPushToken = "";
      this.pushid = 0L;
      this.uid = "";
      this.deviceid = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      // A pushid that is negative as a long takes the full 10-byte varint, while small positive
      // values take 1 or 2 bytes.
      if (this.pushid != 0L)
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.pushid);
      if (!this.uid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(3, this.uid);
      if (!this.deviceid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(4, this.deviceid);
      return size;
    }

    public static PushACK[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushACK[0];
        }
      return _emptyArray;
    }

    @Override
    public PushACK mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        case 10:
          this.iPushToken = input.readString();
          break;
        case 16:
          // Tag 16 is field 2 as a varint, read as raw 64 bits with no sign conversion.
          this.pushid = input.readUInt64();
          break;
        case 26:
          this.uid = input.readString();
          break;
        case 34:
          this.deviceid = input.readString();
        }
      }
    }

    public static PushACK parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushACK(), bytes);
    }

    public static PushACK parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushACK().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (!this.iPushToken.equals(""))
        output.writeString(1, this.iPushToken);
      if (this.pushid != 0L)
        output.writeUInt64(2, this.pushid);
      if (!this.uid.equals(""))
        output.writeString(3, this.uid);
      if (!this.deviceid.equals(""))
        output.writeString(4, this.deviceid);
      super.writeTo(output);
    }
  }

  /**
   * Fields 1 to 4 are varints (uint64, int32, int32, int64) and field 5 is a string; tags 8, 16,
   * 24, 32 and 42 in mergeFrom map to them in that order.
   */
  public static final class PushMessage extends MessageNano
  {
    private static volatile PushMessage[] _emptyArray;
    public int appid;
    public String payload;
    public long pushid;
    /**
     * Encoded as int32, so a negative value is written as a 10-byte varint rather than 5 bytes.
     */
    public int qos;
    public long ts;

    public PushMessage()
    {
      clear();
    }

    public PushMessage clear()
    {
      this.pushid = 0L;
      this.qos = 0;
      this.appid = 0;
      this.ts = 0L;
      this.payload = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (this.pushid != 0L)
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.pushid);
      if (this.qos != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.qos);
      if (this.appid != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
      // int64 encoding: any non-zero value is written, and negative ones take 10 bytes.
      if (this.ts != 0L)
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.ts);
      if (!this.payload.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(5, this.payload);
      return size;
    }

    public static PushMessage[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushMessage[0];
        }
      return _emptyArray;
    }

    @Override
    public PushMessage mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        case 8:
          this.pushid = input.readUInt64();
          break;
        case 16:
          this.qos = input.readInt32();
          break;
        case 24:
          this.appid = input.readInt32();
          break;
        case 32:
          this.ts = input.readInt64();
          break;
        // Tag 42 is field 5, length-delimited (5 << 3 | 2).
        case 42:
          this.payload = input.readString();
        }
      }
    }

    public static PushMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushMessage(), bytes);
    }

    public static PushMessage parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushMessage().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (this.pushid != 0L)
        output.writeUInt64(1, this.pushid);
      if (this.qos != 0)
        output.writeInt32(2, this.qos);
      if (this.appid != 0)
        output.writeInt32(3, this.appid);
      if (this.ts != 0L)
        output.writeInt64(4, this.ts);
      if (!this.payload.equals(""))
        output.writeString(5, this.payload);
      super.writeTo(output);
    }
  }

  /**
   * Three string fields numbered 1 to 3, each omitted from output when empty.
   */
  public static final class PushConnectResp extends MessageNano
  {
    private static volatile PushConnectResp[] _emptyArray;
    /**
     * Kept as a string on the wire, so callers compare it as text, not as a number.
     */
    public String code;
    public String iPushToken;
    public String msg;

    public PushConnectResp()
    {
      clear();
    }

    public PushConnectResp clear()
    {
      this.iPushToken = "";
      this.code = "";
      this.msg = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      if (!this.code.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
      if (!this.msg.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
      return size;
    }

    public static PushConnectResp[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushConnectResp[0];
        }
      return _emptyArray;
    }

    @Override
    public PushConnectResp mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        case 10:
          this.iPushToken = input.readString();
          break;
        case 18:
          this.code = input.readString();
          break;
        case 26:
          this.msg = input.readString();
        }
      }
    }

    public static PushConnectResp parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushConnectResp(), bytes);
    }

    public static PushConnectResp parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushConnectResp().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      if (!this.iPushToken.equals(""))
        output.writeString(1, this.iPushToken);
      if (!this.code.equals(""))
        output.writeString(2, this.code);
      if (!this.msg.equals(""))
        output.writeString(3, this.msg);
      super.writeTo(output);
    }
  }

  /**
   * Nine fields numbered 1 to 9, mixing strings and int32 values; the mergeFrom tags encode field
   * and wire type, so 74 is field 9 (74 >> 3) with wire type 2 (74 & 7).
   */
  public static final class PushConnect extends MessageNano
  {
    private static volatile PushConnect[] _emptyArray;
    public String appVersion;
    public int appid;
    public String channel;
    public String deviceid;
    public String extra;
    public String iPushToken;
    /**
     * An int32 written only when non-zero, so 0 cannot be told apart from an unset value after
     * parsing.
     */
    public int network;
    public int platform;
    public String uid;

    public PushConnect()
    {
      clear();
    }

    public PushConnect clear()
    {
      this.iPushToken = "";
      this.deviceid = "";
      this.appid = 0;
      this.appVersion = "";
      this.platform = 0;
      this.network = 0;
      this.channel = "";
      this.uid = "";
      this.extra = "";
      this.cachedSize = -1;
      return this;
    }

    @Override
    protected int computeSerializedSize()
    {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      if (!this.deviceid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceid);
      if (this.appid != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
      if (!this.appVersion.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
      if (this.platform != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.platform);
      if (this.network != 0)
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.network);
      if (!this.channel.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(7, this.channel);
      if (!this.uid.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(8, this.uid);
      if (!this.extra.equals(""))
        size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
      return size;
    }

    public static PushConnect[] emptyArray()
    {
      if (_emptyArray == null)
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null)
            _emptyArray = new PushConnect[0];
        }
      return _emptyArray;
    }

    @Override
    public PushConnect mergeFrom(CodedInputByteBufferNano input) throws IOException
    {
      while (true)
      {
        int tag;
        if ((tag = input.readTag()) == 0)
          return this;
        switch (tag)
        {
        default:
          if (!WireFormatNano.parseUnknownField(input, tag))
            return this;
          break;
        case 10:
          this.iPushToken = input.readString();
          break;
        case 18:
          this.deviceid = input.readString();
          break;
        case 24:
          this.appid = input.readInt32();
          break;
        case 34:
          this.appVersion = input.readString();
          break;
        case 40:
          this.platform = input.readInt32();
          break;
        case 48:
          this.network = input.readInt32();
          break;
        case 58:
          this.channel = input.readString();
          break;
        case 66:
          this.uid = input.readString();
          break;
        // Tag 74 is the last known field; any higher field number falls to the default branch and
        // is skipped.
        case 74:
          this.extra = input.readString();
        }
      }
    }

    public static PushConnect parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new PushConnect(), bytes);
    }

    public static PushConnect parseFrom(CodedInputByteBufferNano input) throws IOException
    {
      return new PushConnect().mergeFrom(input);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException
    {
      // Writes the fields in ascending field-number order, the same order computeSerializedSize()
      // counts them.
      if (!this.iPushToken.equals(""))
        output.writeString(1, this.iPushToken);
      if (!this.deviceid.equals(""))
        output.writeString(2, this.deviceid);
      if (this.appid != 0)
        output.writeInt32(3, this.appid);
      if (!this.appVersion.equals(""))
        output.writeString(4, this.appVersion);
      if (this.platform != 0)
        output.writeInt32(5, this.platform);
      if (this.network != 0)
        output.writeInt32(6, this.network);
      if (!this.channel.equals(""))
        output.writeString(7, this.channel);
      if (!this.uid.equals(""))
        output.writeString(8, this.uid);
      if (!this.extra.equals(""))
        output.writeString(9, this.extra);
      super.writeTo(output);
    }
  }
}
