/*
 * Mutable three-component vector of doubles, used both as a point and as a direction. mul, add and
 * sub change the receiver in place, and several of them return it for chaining, so a caller that
 * must keep the original takes dup() first. cross, middle and the static normalize build new
 * points instead. toString and values format the components as text.
 */
package Andar.A3DGraphics;

import java.text.DecimalFormat;

/**
 *	A simple wrapper around 3 double values.
 *
 *	The following group of dot and cross product functions exist:
 *		final double dot(double sx, double sy, double sz) - dot product with values
 *		double dot( A3DPoint p); - dot product with Point values
 *		final A3DPoint cross(A3DPoint v); - cross product with A3DPoint values
 *		final A3DPoint cross(double x, double y, double z) - cross product with 3 values
 */

public
class A3DPoint {
	public	double x;
	public	double y;
	public	double z;
	/**
	 * Reused buffer for array(): each call overwrites and returns this same array, so a caller
	 * that keeps it will see later calls change it.
	 */
	double[] array = new double[4];
	
	public
	double[] array() {
	   array[0] = x;
	   array[1] = y;
	   array[2] = z;
	   // The fourth entry is the homogeneous coordinate, set to 1 so the array describes a point
	   // with w = 1.
	   array[3] = 1;
	   return array;
	}
	

	public
	A3DPoint(double initX, double initY, double initZ) {
		set(initX, initY, initZ);
	}
	
	public
	void set(double newX, double newY, double newZ) {
		x = newX;
		y = newY;
		z = newZ;
	}

	public
	A3DPoint(A3DPoint copy) {
		x = copy.x;
		y = copy.y;
		z = copy.z;
	}
	
	public
	void copy(A3DPoint copy) {
		x = copy.x;
		y = copy.y;
		z = copy.z;
	}

	public
	void copy(double[] copy) {
		// Only the first three entries are read; a fourth entry, such as the 1 written by array(),
		// is ignored.
		x = copy[0];
		y = copy[1];
		z = copy[2];
	}

	public
	String toString() {
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(x) + " " + df.format(y) + " " + df.format(z);
	}

	/**
	 * Scales in place and returns this, e.g. (1,2,3).mul(2) becomes (2,4,6).
	 */
	public
	A3DPoint mul(double val) {
		x *= val;
		y *= val;
		z *= val;
		return this;
	}
	
	/**
	 * Adds the same amount to every component and returns nothing, unlike add(A3DPoint).
	 */
	public
	void add(double val) {
		x += val;
		y += val;
		z += val;
	}	
	
	public
	void add(double xx, double yy, double zz) {
		x += xx;
		y += yy;
		z += zz;
	}	
	
    public 
    A3DPoint add(A3DPoint p2) {
    	x  += p2.x;
    	y  += p2.y;
    	z  += p2.z;
    	return this;
    }

    public 
    A3DPoint sub(A3DPoint p2) {
    	x  -= p2.x;
    	y  -= p2.y;
    	z  -= p2.z;
    	return this;
    }

    public double
    module() {
		return Math.sqrt(x*x + y*y + z*z);
    }

    public
    String values(String s, int dec) {
    	// dec is clamped to 0..8 and picks a prefix of "0.00000000": dec 3 gives the pattern
    	// "0.000", while dec 0 becomes -1 so the prefix is just "0", with no decimal point.
    	if (dec < 0) dec = 0;
    	else if (dec > 8) dec = 8;
    	if (dec == 0) dec = -1;
    	
		DecimalFormat df = new DecimalFormat("0.00000000".substring(0, 2 + dec));
		return s + " " + df.format(x) + " " + df.format(y) + " " + df.format(z);
	}
    
	public
	A3DPoint dup() {
		return new A3DPoint(this);
	}

    public double dot(A3DPoint p2) {
    	return x * p2.x + y * p2.y + z * p2.z;
    }

    public final double dot(double nx, double ny, double nz) {
    	return x * nx + y * ny + z * nz;
    }

    public final static
    double dot(A3DPoint p1, A3DPoint p2) {
    	return p1.x * p2.x + p1.y * p2.y + p1.z * p2.z;
    }

	
	/**
	 * Returns a new point and leaves the receiver unchanged, e.g. (1,0,0) cross (0,1,0) gives
	 * (0,0,1).
	 */
	public final
	A3DPoint cross(A3DPoint v) {
		return new A3DPoint(y * v.z - z * v.y,
							z * v.x - x * v.z,
							x * v.y - y * v.x);
	}
 
	public final
	A3DPoint cross(double a, double b, double c) {
		return new A3DPoint(y * c - z * b,
							z * a - x * c,
							x * b - y * a);
	}
	
	public static final
	A3DPoint cross(A3DPoint v1, A3DPoint v2) {
		return new A3DPoint(v1.y * v2.z - v1.z * v2.y,
							v1.z * v2.x - v1.x * v2.z,
							v1.x * v2.y - v1.y * v2.x);
	}
 
	public final
	void normalize() {
		// mod starts as the squared length and is replaced by its inverse square root only when it
		// is neither 0 nor 1. A zero vector therefore stays zero and a unit vector is multiplied
		// by 1. For (3,4,0): 25 becomes 0.2, giving (0.6,0.8,0).
		double mod =  (x * x + y * y + z * z);
		
		if (mod != 0.0 && mod != 1.0)
			mod = (float)(1.0 / Math.sqrt(mod));
		x *= mod;
		y *= mod;
		z *= mod;
   	}
   	
   	public static final
   	A3DPoint normalize(A3DPoint v) {
		// Same scaling as the instance normalize(), but builds a new point and leaves v unchanged.
		double mod =  (v.x * v.x + v.y * v.y + v.z * v.z);
		
		if (mod != 0.0 && mod != 1.0)
			mod = 1.0 / Math.sqrt(mod);
			
		return new A3DPoint(v.x * mod, v.y * mod, v.z * mod);
	}
	
	
	public
	double distance(A3DPoint p1) {
		double dx = x - p1.x;
		double dy = y - p1.y;
		double dz = z - p1.z;
	
		return Math.sqrt(dx*dx + dy*dy + dz*dz);
	}

	  /**
	   * Component-wise average, e.g. (0,0,0) and (2,4,6) give (1,2,3).
	   */
	  public static
	    A3DPoint middle(A3DPoint a, A3DPoint b) {
	    	return new A3DPoint(.5*(a.x + b.x), .5*(a.y + b.y), .5*(a.z + b.z));
	    }
}
