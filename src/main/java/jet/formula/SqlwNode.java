/*
 * Builds a binary expression tree whose nodes carry an operator code and optional text, and writes
 * or reads the tree to a data stream in preorder. The low byte of attr is the operator code and
 * the next byte flags which children exist, so setByteArray knows how many nodes follow each
 * header.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode {
	// operator bigTypes
	// two or more node operation bigTypes
	public static final short ADD = 0;// +

	public static final short MIN = 1;// -

	public static final short MUL = 2;// *

	public static final short DIV = 3;// /

	public static final short PER = 4;// %

	public static final short ASN = 5;// =

	public static final short CMPL = 6;// <

	public static final short CMPG = 7;// >

	public static final short CMPE = 8;// =

	public static final short CMPLE = 9;// <=

	public static final short CMPGE = 10;// >=

	public static final short CMPNE = 11;// !=

	public static final short AND = 12;// AND

	public static final short OR = 13;// OR
	// one children
	public static final short NOT = 14;// NOT(

	public static final short ARY = 15;// [

	public static final short RNG = 16;// range
	// two children
	public static final short IDX = 17;

	public static final short SUBSET = 18;// sub set o in_set

	public static final short IN = 19;// in

	// no children

	public static final short CONST = 20;// const

	public static final short DBPARA = 21;// fetch record from table

	private SqlwNode lchild;

	private SqlwNode rchild;

	private String value;

	/**
	 * Example: ADD with both children stores 0x0300, and getAttr masks it back to 0.
	 */
	private short attr;// 0x0200 -- hasL , 0x0100 -- hasR;

	public SqlwNode() {
		super();
		attr = CONST;
	}

	public SqlwNode(SqlwNode lc, short bigTypes, SqlwNode rc) {
		super();
		this.lchild = lc;
		this.rchild = rc;
		// The child flags come from the children actually passed, not from the operator code.
		this.attr = (lc == null) ? bigTypes : (short) (bigTypes | 0x0200);// hasL
		this.attr = (rc == null) ? this.attr : (short) (this.attr | 0x0100);// hasR;
	}

	public SqlwNode(String val, short bigTypes) {
		super();
		this.value = val;
		this.attr = bigTypes;
	}

	public short getAttr() {
		return (short) (attr & 0xFF);
	}

	public String getValue() {
		return value;
	}

	public SqlwNode getLchild() {
		return this.lchild;
	}

	public SqlwNode getRchild() {
		return this.rchild;
	}

	public void toByteArray(DataOutputStream os) throws IOException {
		os.writeShort(attr);
		// A null value is written as an empty string, so it reads back as "" rather than null.
		os.writeUTF((value == null) ? "" : value);
		// save
		if (this.lchild != null)
			this.lchild.toByteArray(os);
		if (this.rchild != null)
			this.rchild.toByteArray(os);
	}

	public SqlwNode setByteArray(DataInputStream is) throws IOException {
		attr = is.readShort();
		value = is.readUTF();
		// The flag byte is 1 for a right child only, 2 for a left child only and 3 for both. The
		// left subtree is read before the right, which matches the write order.
		switch ((attr >> 8)) {
		case 0:
			break;
		case 1:
			this.rchild = new SqlwNode().setByteArray(is);
			break;
		case 2:
			this.lchild = new SqlwNode().setByteArray(is);
			break;
		case 3:
			this.lchild = new SqlwNode().setByteArray(is);
			this.rchild = new SqlwNode().setByteArray(is);
			break;
		}
		return this;
	}
}
