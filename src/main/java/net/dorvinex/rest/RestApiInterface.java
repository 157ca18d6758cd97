package net.dorvinex.rest;

import b1.f0_2;

import app.http.b_2;

import net.dorvinex.rest.model.LoginRequestBodyModel;
import net.dorvinex.rest.model.RegistDeviceInfoModel;

import o1.a_2;
import o1.k_2;
import o1.o_2;
import o1.t_2;
import o1.y_2;

/**
 * Both calls send the same fixed JSON headers. The path comes from configuration per call, and the
 * language code is sent under the name "language".
 */
public interface RestApiInterface {
    @k_2({"Accept: application/json", "Content-Type: application/json", "User-Agent: mc-viewer"})
    @o_2
    b_2<f0_2> userLogin(@y_2 String path, @a_2 LoginRequestBodyModel bodyModel, @t_2("language") String language);
    @k_2({"Accept: application/json", "Content-Type: application/json", "User-Agent: mc-viewer"})
    @o_2
    b_2<f0_2> registDeviceInfo(@y_2 String path, @a_2 RegistDeviceInfoModel bodyModel, @t_2("language") String language);
}
