package app.module.machine.network;

import app.modules.base.network.ApiClient;

/**
 * The one holder of the device API (MachineApi), built on first call from ApiClient's Retrofit.
 */
public class MachineNetWork {

    public static MachineApi machineApi;

    public static MachineApi getMachineApi() {
        if (machineApi == null) {
            machineApi = ApiClient.getRetrofit().create(MachineApi.class);
        }
        return machineApi;
    }
}
