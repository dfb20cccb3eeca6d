/*
 * Builds a hemisphere mesh of radius 0.5 with its pole at z = -0.5 and its rim at z = 0, together
 * with fisheye texture coordinates that map polar angle linearly to distance from the texture
 * centre. The constructor first emits a fan from the pole to the first ring, then pairs of points
 * for each band between neighbouring rings. It records the vertex counts of both parts and copies
 * the boxed lists into float arrays.
 */
package vv.playlib.render.fishrender;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FishEyeVertices {
	public FloatBuffer vertexBuff;
	public FloatBuffer textureBuff;
	public int mSize;

	public  ArrayList<Float> vetexList = new ArrayList<Float>();
	public  ArrayList<Float> textureList = new ArrayList<Float>();

	/**
	 * Vertex count of the pole fan: the pole plus 73 ring points, 74 in all.
	 */
	public int vertexNums_0;
	/**
	 * Vertex count of all ring bands after the fan, drawn from index vertexNums_0 onward.
	 */
	public int vertexNums_1;

	public FishEyeVertices(){
		int index=0;
		int firstRingIndex=0;
		int latitude;
		int longitude;

		//球面的角度范围，180即半球
		float angle=180.0f;
		// ballPart scales the polar step, so with 1.0 ring 18 of 36 reaches π/2, the equator.
		float ballPart=angle/180.0f;
		//纬度和经度的分段数
		int segs=36;
		//球半径
		float r=0.5f;

		//第一个纬度圈的z值和半径
		float z=(float)(r*Math.cos(Math.PI*ballPart/segs));
		// The step is π/36, which is 5°; this gives z ≈ 0.498 and ringRadius ≈ 0.0436.
		float ringRadius=(float)(r*Math.sin(Math.PI*ballPart/segs));

		//中心原点（球底部），纹理坐标为纹理中心
		index++;
		vetexList.add(0.0f);
		vetexList.add(0.0f);
		vetexList.add(-r);
		textureList.add(0.5f);
		textureList.add(0.5f);

		//从中心点到第一个纬度圈，组成扇形
		for (longitude = 0; longitude <= 2*segs; longitude++) {
			// longitude runs from 0 to 72 in 5° steps, so each ring has 73 points and the last
			// repeats the first to close the ring.
			double longitudeAngle=longitude*2.0*Math.PI/(2*segs);

			float x=(float)(ringRadius*Math.cos(longitudeAngle));
			float y=(float)(ringRadius*Math.sin(longitudeAngle));
			index++;
			vetexList.add(x);
			vetexList.add(y);
			vetexList.add(-z);

			//纹理坐标
			textureList.add((float)(0.5*Math.cos(longitudeAngle)/segs*2.0+0.5));
			// The radius in the texture is 1/36, matching ring 1, and v is negated so that texture
			// y runs opposite to mesh y.
			textureList.add((float)(-0.5*Math.sin(longitudeAngle)/segs*2.0+0.5));
		}
		// Equals 74 here: the pole plus 73 fan points.
		firstRingIndex=index;

		//然后逐个纬度填充一圈三角形带
		for(latitude=1;latitude<segs/2;latitude++){
			//上一个纬度
			float z1=(float)(r*Math.cos(latitude*Math.PI*ballPart/segs));
			float radius1=(float)(r*Math.sin(latitude*Math.PI*ballPart/segs));
			//下一个纬度
			float z2=(float)(r*Math.cos((latitude+1)*Math.PI*ballPart/segs));
			float radius2=(float)(r*Math.sin((latitude+1)*Math.PI*ballPart/segs));
			for(longitude=0;longitude<=2*segs;longitude++){
				double longitudeAngle=longitude*2.0*Math.PI/(2*segs);

				//上一个纬度
				float x1=(float)(radius1*Math.cos(longitudeAngle));
				float y1=(float)(radius1*Math.sin(longitudeAngle));
				index++;
				vetexList.add(x1);
				vetexList.add(y1);
				vetexList.add(-z1);
				// The texture radius grows by 1/36 per ring, so ring 18 lands on radius 0.5, the
				// edge of the circle inscribed in the texture.
				textureList.add((float)(latitude*Math.cos(longitudeAngle)/segs+0.5));
				textureList.add((float)(-latitude*Math.sin(longitudeAngle)/segs+0.5));

				//下一个纬度
				float x2=(float)(radius2*Math.cos(longitudeAngle));
				float y2=(float)(radius2*Math.sin(longitudeAngle));
				index++;
				vetexList.add(x2);
				vetexList.add(y2);
				vetexList.add(-z2);
				textureList.add((float)((latitude+1)*Math.cos(longitudeAngle)/segs+0.5));
				textureList.add((float)(-(latitude+1)*Math.sin(longitudeAngle)/segs+0.5));
			}
		}

		// The counts are 74 fan vertices and 17 × 146 = 2482 band vertices, so mSize is 2556.
		vertexNums_0=firstRingIndex;
		vertexNums_1=index-firstRingIndex;
		mSize=index;

		// The arrays hold 2 texture floats and 3 position floats per vertex: 5112 and 7668.
		texture = new float[mSize*2];
		for (int i = 0; i < texture.length; i++) {
			texture[i] = textureList.get(i);
		}

		vetex = new float[mSize*3];
		for (int i = 0; i < vetex.length; i++) {
			vetex[i] = vetexList.get(i);
		}
	}
	float texture[];
	float vetex[];
}
