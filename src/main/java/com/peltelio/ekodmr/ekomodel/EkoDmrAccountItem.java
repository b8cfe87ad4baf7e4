/*
 * Serializable holder for an account lookup result with six string fields (message, code, name,
 * mobile, status, email), all null until set. Only code, name and mobile have getters; message,
 * status and email can be read only through the public fields.
 */
package com.peltelio.ekodmr.ekomodel;

import com.peltelio.model.BaseSerializable;

public class EkoDmrAccountItem extends BaseSerializable {
        /**
         * The fields are public, so callers can read or write them directly and bypass the
         * setters.
         */
        public String message, code, name, mobile, status, email;

        public String getCode() {
            return code;
        }
        public String getName() {
            return name;
        }
        public String getMobile() {
            return mobile;
        }

        public void setMessage(String messsage) {
            this.message = messsage;
        }
        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setStatus(String status) {
            this.status = status;
        }
        public void setEmail(String email) {
            this.email = email;
        }
}
