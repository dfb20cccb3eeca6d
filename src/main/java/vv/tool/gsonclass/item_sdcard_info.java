package vv.tool.gsonclass;

public class item_sdcard_info {

	// no sample in the code shows the keys of the device's sdcard info
}
