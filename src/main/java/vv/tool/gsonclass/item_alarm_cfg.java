package vv.tool.gsonclass;

public class item_alarm_cfg {

	// no sample in the code shows the keys of the device's alarm config
}
