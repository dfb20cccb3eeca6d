package vv.tool.gsonclass;

public class c2d_setPreConnectUUID {

	// no sample in the code shows the keys of the pre-connect uuid list
}
