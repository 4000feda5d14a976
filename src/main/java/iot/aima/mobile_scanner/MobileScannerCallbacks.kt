package iot.aima.mobile_scanner
