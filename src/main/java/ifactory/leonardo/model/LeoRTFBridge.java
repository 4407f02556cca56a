/*
 * Gathers the RTF-related constant interfaces under one type and adds codes for alignment, value
 * formats, the past/future/total period selectors, and a maximum chart width.
 */
package ifactory.leonardo.model;

import ifactory.rtf.RTFData;

public interface LeoRTFBridge extends RTFData, LeoAttrConstants, LeoIdConstants, RTFIds {

    int ALIGN_CENTER = 0;
    int ALIGN_LEFT = 2;
    int ALIGN_RIGHT = 4;
    
    int RTF_STRING = 0;
    int RTF_INTEGER = 1;
    int RTF_FLOAT = 2;
    int RTF_PERCENT = 3;
    int RTF_DATE = 4;
    int RTF_TO_DATE = 5;
    int RTF_MARITAL = 6;
    int RTF_GENDER = 7;
    int RTF_RSMETHOD = 8;
    int RTF_RSFACTOR = 9;
    
    int PAST = 2;
    int FUTURE = 1;
    int TOTAL = 0;
    
    int RTF_MAX_CHART_WIDTH = 650;
}
