package com.pelnovex.ui
