package com.samsung.sta.mi.retailagent.datashare.library;

public final class R {
}
