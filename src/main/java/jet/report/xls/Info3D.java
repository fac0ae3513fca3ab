package jet.report.xls;

/**
 * Holds 3-D chart view settings as shorts: rotation, elevation, distance, height, depth, gap, and
 * a flags word. Each boolean accessor pair tests one bit of flags or sets it with OR, or clears it
 * with AND-NOT, and leaves the other bits unchanged.
 */
public class Info3D
{
	public static final short PERSPECTIVE = (short)0x0001;
	public static final short CLUSTER = (short)0x0002;
	public static final short AUTOSCALING = (short)0x0004;
	public static final short WALLS = (short)0x0020;

	short anRot;
	short anElev;
	short pcDist;
	short pcHeight;
	short pcDepth;
	short pcGap;
	short flags;
	public Info3D()
	{
		this.anRot = (short)20;
		this.anElev = (short)15;
		this.pcDist = (short)30;
		this.pcHeight = (short)100;
		this.pcDepth = (short)100;
		this.pcGap = (short)150;
		// 21 is 0x15, so PERSPECTIVE (1) and AUTOSCALING (4) are set and CLUSTER and WALLS are
		// clear; bit 0x10 is also set, but no constant here names it and no accessor changes it.
		this.flags = (short)21;
	}

	public Info3D(short rot, short elev, short height, short depth, short gap)
	{
		this.anRot = rot;
		this.anElev = elev;
		// This form takes no distance argument, so distance is fixed at 30, the same as the
		// default form.
		this.pcDist = (short)30;
		this.pcHeight = height;
		this.pcDepth = depth;
		this.pcGap = gap;
		this.flags = (short)21;
	}

	public short getAnRot()
	{
		return anRot;
	}

	public void setAnRot(short anRot)
	{
		this.anRot = anRot;
	}

	public short getAnElev()
	{
		return anElev;
	}

	public void setAnElev(short anElev)
	{
		this.anElev = anElev;
	}

	public short getPcDist()
	{
		return pcDist;
	}

	public void setPcDist(short pcDist)
	{
		this.pcDist = pcDist;
	}

	public short getPcHeight()
	{
		return pcHeight;
	}

	public void setPcHeight(short pcHeight)
	{
		this.pcHeight = pcHeight;
	}

	public short getPcDepth()
	{
		return pcDepth;
	}

	public void setPcDepth(short pcDepth)
	{
		this.pcDepth = pcDepth;
	}

	public short getPcGap()
	{
		return pcGap;
	}

	public void setPcGap(short pcGap)
	{
		this.pcGap = pcGap;
	}

	public boolean isPerspective()
	{
		return (flags & PERSPECTIVE) == PERSPECTIVE;
	}

	public void setPerspective(boolean perspective)
	{
		// The cast back to short is needed because Java widens the operands to int for the bit
		// operations; for example, ~PERSPECTIVE is the int -2.
		flags = (short)(perspective ? flags | PERSPECTIVE :
			(flags & ~PERSPECTIVE));
	}

	public boolean isCluster()
	{
		return (flags & CLUSTER) == CLUSTER;
	}

	public void setCluster(boolean cluster)
	{
		flags = (short)(cluster ? flags | CLUSTER :
			(flags & ~CLUSTER));
	}

	public boolean isScaling()
	{
		return (flags & AUTOSCALING) == AUTOSCALING;
	}

	public void setScaling(boolean scaling)
	{
		flags = (short)(scaling ? flags | AUTOSCALING :
			(flags & ~AUTOSCALING));
	}

	public boolean isWall()
	{
		return (flags & WALLS) == WALLS;
	}

	public void setWall(boolean walls)
	{
		flags = (short)(walls ? flags | WALLS :
			(flags & ~WALLS));
	}
}
