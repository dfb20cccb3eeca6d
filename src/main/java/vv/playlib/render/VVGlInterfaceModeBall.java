/*
 * Keeps camera, projection, gesture and animation state for a ball-shaped view mode, but the
 * interface methods here only store inputs or return fixed values. setGlView records the view and
 * its width-to-height ratio, and init records the screen size as floats. The private glinit
 * derives rotation ratios and the starting and "last" eye and target positions from those stored
 * sizes and fixed angles, so it needs init to have run first. With a stored screen size of zero,
 * its float divisions give Infinity rather than throwing.
 */
package vv.playlib.render;

import android.opengl.GLSurfaceView;

import vv.playlib.FishEyeInfo;

class VVGlInterfaceModeBall implements VVGlInterfaceBase
{
	int _nVideoWidth ;
	int _nVideoHeight;
	int _nViewWidth;
	int _nViewHeight;
	
	boolean bInited;
	byte[] pdata0; 
	byte[] pdata1; 
	byte[] pdata2; 
	
	GLSurfaceView m_glview;
	
	float _currentRotation;
	
	/**
	 * Each of these arrays holds one 4x4 matrix as 16 floats.
	 */
	float[] mProjectMatrix = new float[16];	
	float[] mCurrMatrix = new float[16];
	float[] mMVPMatrix = new float[16];
	float ratio;

	float _eyePosition_x;
	float _eyePosition_y;
	float _eyePosition_z;
	float target_x;
	float target_y;
	float target_z;
	float up_x;
	float up_y;
	float up_z;
	
	
	float m_screen_width;
	float m_screen_height;
	
	float m_x_ratate_ratio;
	float m_z_ratate_ratio;
	int rotatemode;
	float xAngle;//围绕X轴旋转的角度 
	float yAngle;
	float zAngle;//围绕Z轴旋转的角度 
	float m_scale;
	float mPreviousY;
	float mPreviousX;
	float mCurrentY;
	float mCurrentX;
	
	float m_max_scale;
	
	float m_eye_ratate_ratio;

	int m_cur_modeview_state;
	float m_hy1,m_hy2;
	int m_state0to5steps;

	float m_yAngle_state7_strip;
	int m_state7_steps;
	float m_yEye_state7_strip;
	float m_zEye_state7_strip;
	float m_yTarget_state7_strip;
	float m_Persitive_state7_strip;
	
	float m_yAngle_state4;
	float m_yAngle_state4_strip;
	int m_yAngle_state4_steps;
	

	float m_yEye_state6_strip;
	float m_zEye_state6_strip;
	float m_yTarget_state6_strip;
	float m_zAxis_state6_strip;
	float m_Persitive_state6_strip;
	
	float m_zEye_init_pos;
	float m_yEye_init_pos;
	float m_zTarget_init_pos;
	float m_yTarget_init_pos;
	
	float m_zEye_last_pos;
	float m_yEye_last_pos;
	float m_zTarget_last_pos;
	float m_yTarget_last_pos;
	
	float scalestrip;
	float eyezstrip;
	
	FishEyeInfo mFishEyeInfo;
	float  persitive_radius;
	float  cur_persitive_radius;
	float init_persitive_radius;
	
	boolean bFirstFrame;
	
	float m_last_eye_scale;
	float m_cur_eye_scale;
	
	float f_near;
	
	boolean bResizetoBall;
	
	
	float m_eye_r;
	float ballRadius;
	float m_z_pos;
	float m_last_look_radius;
	
	
	float f_playview_ratio;
	
	int m_resizetoball_steps;
	int m_resizetolast_steps;
	
	float m_max_yAngle;
	float m_init_last_radius;
	
	float m_video_space_left;
	float m_video_space_right;
	float m_video_space_top;
	float m_video_space_bottom;
	
	float m_state7_scale;
	
	float m_init_scale;
	
	boolean m_animotion;
	int m_animotion_steps;
	int m_animotion_state;
	float yAngleOffset;
	int m_animotion_state0_total_frame;
	int m_animotion_cur_frame;
	float m_animotion_velocity;
	float m_animotion_angleoffset;
	float m_animotion_yAngleInit;
	int m_animotion_state1_total_frame;
	int m_animotion_state2_total_frame;
	int m_animotion_state3_total_frame;

	int m_state8_zcur_frame;
	int m_state8_ztotal_frame;
	int m_state8_ycur_frame;
	int m_state8_ytotal_frame;

    float x_offset;
    float y_offset;
    boolean b_zAngle;
    boolean b_yAngle;
    float z_angle_offset;
    float y_angle_offset;
	float m_acceleration_z_angle;
	float m_init_speed_z_angle;
	float m_cur_speed_z_angle;
	float m_acceleration_y_angle;
	float m_init_speed_y_angle;
	float m_cur_speed_y_angle; 
	boolean b_zAngle_inertia;
	boolean b_yAngle_inertia;
	
	int m_state8_allsteps;//currently useless
	float m_yAngle_strip_state8;//currently useless
	
	int  m_state8_cur_steps;
	
	int m_playmode_in_changing;
	
	float xAngle_init_pos;
	float m_zEye_init_pos_pre_change;
	float xAngle_pre_change;
	float zAngle_pre_change;
	float m_zEye_playmode_strip;
	float xAngle_playmode_strip;
	float zAngle_playmode_strip;
	int m_playmode_change_total_frame;
	int m_playmode_change_cur_frame;

	float m_sindu;
	float m_sindu_strip;

	@Override
	public void setFishEyeInfo(FishEyeInfo fishInfo){
		mFishEyeInfo = fishInfo;
	}
	@Override
	public void setGlView(GLSurfaceView glview)
	{
		m_glview = glview;

		// The ratio stays 1.0 when no view is given; otherwise it uses the view's size at the time
		// of this call, so a 1920x1080 view gives about 1.778, and a zero height gives Infinity or
		// NaN.
		f_playview_ratio = 1.0f;
		if(glview != null)
		{
			_nViewWidth = glview.getWidth();
			_nViewHeight = glview.getHeight();
			f_playview_ratio = (float)_nViewWidth/_nViewHeight;
		}
		
	}
	
	@Override
	public void init(int width, int height, int linesize)
	{

		// linesize is ignored; only the size is kept, as floats, for the ratio divisions in
		// glinit.
		m_screen_width = width;
		m_screen_height = height;
	}
	
	@Override
	public void render(byte[] data0, byte[] data1, byte[] data2 )
	{

	}

	@Override
	public void  gluninit()
	{
	}
	
	private void glinit()
	{
		m_animotion_state1_total_frame = 8;
		m_animotion_state2_total_frame = 4;
		m_animotion_state3_total_frame = 2;
		m_init_scale = 1.0f;
		m_last_eye_scale = 1.0f;
		m_cur_eye_scale = 1.0f;
		m_state7_scale = 1.0f;
		bFirstFrame = false;
		m_state0to5steps = 20;
		m_resizetoball_steps = 20;
		m_resizetolast_steps = 10;
		m_state8_ztotal_frame = 40;
		m_state8_ytotal_frame = 15;
		m_max_yAngle = 110.0f;
		// Degrees per pixel of drag: on a 1080x1920 screen, m_x_ratate_ratio is 90/1080 ≈ 0.083,
		// so a full-width drag maps to 90 degrees.
		m_x_ratate_ratio = 90.0f / m_screen_width;
		m_z_ratate_ratio = 90.0f / m_screen_height;
		// The eye moves 2 units per full screen height, so 2/1920 ≈ 0.00104 per pixel on a
		// 1920-high screen.
		m_eye_ratate_ratio = 2.0f / m_screen_height;
		m_cur_modeview_state = 0;
		xAngle = 0.0f;
		zAngle = 0.0f;
		yAngle = 0.0f;
		eyezstrip = 0.02f;
		up_x = 0.0f;
		up_y = 1.0f;
		up_z = 0.0f;
		ballRadius = 180.0f;
		persitive_radius = 60.0f;
		init_persitive_radius = 30.0f;
		cur_persitive_radius = init_persitive_radius;
		f_near = 0.02f;
		m_z_pos = 0.0f;
		// With persitive_radius 60 this is 90 - 30 = 60 degrees, which also seeds m_yAngle_state4.
		m_last_look_radius = 90.0f - persitive_radius / 2.0f;
		m_yAngle_state4 = m_last_look_radius;
		//视点初始位置：在初始视角下刚好看到整个球面
		m_zEye_init_pos = (float)(0.5 * Math.sin(ballRadius * Math.PI / 360.0)
				/ Math.tan(init_persitive_radius * Math.PI / 360.0)
				- 0.5 * Math.cos(ballRadius * Math.PI / 360.0));
		m_yEye_init_pos = 0.0f;
		m_zTarget_init_pos = -0.5f;
		m_yTarget_init_pos = 0.0f;
		_eyePosition_x = 0.0f;
		_eyePosition_y = m_yEye_init_pos;
		_eyePosition_z = m_zEye_init_pos;
		target_x = 0.0f;
		target_y = m_yTarget_init_pos;
		target_z = m_zTarget_init_pos;
		// With ballRadius 180, cos(90°) is nearly zero, so this z and the y below come out close
		// to 0.
		m_zEye_last_pos = (float)(-0.5 * Math.cos(ballRadius * Math.PI / 360.0));
		m_yEye_last_pos = (float)(0.5 * Math.cos(ballRadius * Math.PI / 360.0)
				* Math.tan(m_last_look_radius * Math.PI / 180.0));
		m_zTarget_last_pos = -0.5f;
		// 0.5 * tan(60°) ≈ 0.866, so the last target sits above the sphere centre plane.
		m_yTarget_last_pos = (float)(0.5 * Math.tan(m_last_look_radius * Math.PI / 180.0));
		// Unlike the degree-valued fields, this is in radians; with the numbers above it is
		// atan(≈0 / 1.866) ≈ 0.
		m_init_last_radius = (float)Math.atan(m_yEye_last_pos / (m_zEye_init_pos - m_zEye_last_pos));
		xAngle_init_pos = 0.0f;
		// The pre-change eye is 20% further out than the start: 1.866 + 0.373 ≈ 2.239.
		m_zEye_init_pos_pre_change = m_zEye_init_pos + m_zEye_init_pos / 5.0f;
		xAngle_pre_change = 70.0f;
		zAngle_pre_change = 0.0f;
		if(m_glview != null)
		{
		}
	}

	/**
	 * These getters always return 0, whatever the current angles and eye position are.
	 */
	@Override
	public float getAngleX(){
		return 0;
	}

	@Override
	public float getAngleZ(){
		return 0;
	}

	@Override
	public float getAngleEyeZPos(){
		return 0;
	}

	@Override
	public void startChangePlaymode(float angleX,float angleZ){

	}

	@Override
	public boolean isChangeMode(){
		// Always reports that no play-mode change is in progress.
		return false;
	}

}
